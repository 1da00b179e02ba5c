/*
 * Fetches or displays in-game notices for the bridge. Both methods turn the request's integer
 * noticeType into a NoticeType, choosing the login notice for 0 and the game notice for any other
 * value. getGameNotice asks AllInSDKClient for the notice asynchronously and answers the original
 * request through AllinBridge.sendAllinResponse. It passes either an error object or a data
 * object, with the other slot null. showGameNoticeDialog only asks the client to show its dialog
 * and sends nothing back.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.notice.GameNoticeCallback;
import com.kwai.common.notice.NoticeType;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeBridge extends BaseBridge {
    private static final String TAG = "NoticeBridge";
    private static NoticeBridge INSTANCE = new NoticeBridge();

    private NoticeBridge() {
    }

    public static NoticeBridge getInstance() {
        return INSTANCE;
    }

    /**
     * 获取游戏公告,此方法为异步回调的方式，调用函数后，如果有公告或者公告中带有查询是否展示待标示，则会回调数据结果。
     *
     * @param originJsonObject
     */
    public void getGameNotice(JSONObject jsonObject, final JSONObject originJsonObject) {
        // originJsonObject is the request being answered and is captured by the callback, while
        // jsonObject holds the parameters. A missing or non-numeric noticeType reads as 0 and so
        // selects the login notice; 1, 2 or -1 all select the game notice.
        int noticeTypeIndex = jsonObject.optInt("noticeType", 0);
        Flog.d(TAG, "getGameNotice: " + noticeTypeIndex);
        NoticeType noticeType = null;
        if (noticeTypeIndex == 0) {
            //登录公告的类型
            noticeType = NoticeType.LoginNoticeType;
        } else {
            noticeType = NoticeType.GameNoticeType;
        }
        if (noticeType != null) {
            AllInSDKClient.getGameNotice(noticeType, new GameNoticeCallback() {
                // On failure, the first response slot carries the SDK's int code and its message.
                @Override
                public void onFail(int code, String msg) {
                    JSONObject faildJsonObject = new JSONObject();
                    try {
                        faildJsonObject.put("code", code);
                        faildJsonObject.put("msg", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinResponse(originJsonObject, faildJsonObject, null);
                }

                // On success, the notice text is returned unchanged under content.
                @Override
                public void onSuccess(String content) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("content", content);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinResponse(originJsonObject, null, jsonObject);
                }
            });
        } else {
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("code", -1000);
                jsonObject2.put("msg", "公告类型不支持");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinResponse(originJsonObject, jsonObject2, null);
        }
    }

    /**
     * 展示游戏公告弹框
     */
    public void showGameNoticeDialog(JSONObject jsonObject) {
        // Uses the same 0-versus-anything-else mapping as getGameNotice, but produces no response
        // or callback.
        int noticeTypeIndex = jsonObject.optInt("noticeType", 0);
        Flog.d(TAG, "showGameNoticeDialog: " + noticeTypeIndex);
        NoticeType noticeType = null;
        if (noticeTypeIndex == 0) {
            //登录公告的类型
            noticeType = NoticeType.LoginNoticeType;
        } else {
            noticeType = NoticeType.GameNoticeType;
        }
        if (noticeType != null) {
            AllInSDKClient.showGameNoticeDialog(noticeType);
        }
    }
}
