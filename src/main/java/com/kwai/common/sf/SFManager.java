package com.kwai.common.sf;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;

/**
 * Game-center activity ("SF") deep links. init registers the link the game answers to
 * (scheme://home/gameCenter) and succeeds when the activity switch of the SDK config is on.
 * doTask then takes an intent that opened the game: when its link matches, the activity page
 * named by the link's "url" parameter opens in the SDK's web page, when it lies on the SDK's own
 * web host (KwaiGameConstant.getLoginHost, whose /web/ pages the SDK opens).
 */
public class SFManager {
    private static final String TAG = "SFManager";
    private static final String KEY_URL = "url";

    private Uri mTaskUri;
    private boolean isInit;

    private SFManager() {
    }

    private static class SFManagerHolder {
        private static final SFManager INSTANCE = new SFManager();
    }

    public static SFManager getInstance() {
        return SFManagerHolder.INSTANCE;
    }

    public void init(String uri, InitHandler handler) {
        mTaskUri = TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
        isInit = mTaskUri != null && ConfigTask.getSFActivitySwitch();
        Flog.d(TAG, "init: " + uri + " switch on: " + isInit);
        if (isInit && handler != null) {
            handler.initSuccess();
        }
    }

    public void doTask(Intent intent) {
        if (!isInit || intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        if (!TextUtils.equals(data.getScheme(), mTaskUri.getScheme())
                || !TextUtils.equals(data.getAuthority(), mTaskUri.getAuthority())
                || !TextUtils.equals(data.getPath(), mTaskUri.getPath())) {
            return;
        }
        String url = data.getQueryParameter(KEY_URL);
        Flog.d(TAG, "doTask: " + data);
        if (!TextUtils.isEmpty(url) && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(KwaiGameConstant.getLoginHost()).getHost())) {
            RemindDialog.UrlLink.openWebView(GlobalData.getMainActivity(), url);
        }
    }

    public interface InitHandler {
        void initSuccess();
    }
}
