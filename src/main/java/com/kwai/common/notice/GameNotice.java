package com.kwai.common.notice;

import android.net.Uri;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.opensdk.MultiGame;

/**
 * The game's notices: get asks the SDK server for the notice of a type (the game is named by the
 * request's app-id header); show opens the notice page in the SDK's web page.
 */
public class GameNotice {

    interface NoticeRequest {
        @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/notice")
        KwaiHttp.KwaiHttpDescriber<NoticeResult> query(@KwaiHttpParam("notice_type") String type);
    }

    /**
     * {"result":1,"content":"..."}; result 1 is success.
     */
    static class NoticeResult {
        int result;
        String error_msg = "";
        String content = "";
    }

    /**
     * The callback is answered on the main thread; a failed request answers -1.
     */
    public static void get(NoticeType type, final GameNoticeCallback callback) {
        KwaiHttp.ins().create(NoticeRequest.class).query(type.name())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<NoticeResult>() {
                    @Override
                    public void onResponse(NoticeResult notice) {
                        if (notice.result == 1) {
                            callback.onSuccess(notice.content);
                        } else {
                            callback.onFail(notice.result, notice.error_msg);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFail(-1, String.valueOf(e.getMessage()));
                    }
                });
    }

    public static void show(NoticeType type) {
        String url = Uri.parse(KwaiGameConstant.getDefaultGameNoticeUrl()).buildUpon()
                .appendQueryParameter("app_id", MultiGame.getInstance().getCurrentParasiticAppId())
                .appendQueryParameter("notice_type", type.name()).toString();
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with("extra_url", url)
                .with("extra_title", "").with("extra_need_show_title", true).request();
    }
}
