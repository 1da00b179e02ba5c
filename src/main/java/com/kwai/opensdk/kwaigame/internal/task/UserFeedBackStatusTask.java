/*
 * On each onLoginSuccess call, when feedback is enabled and at least one feedback listener is
 * registered, sends a GET to the user host's feedback path with the game user id. The answer's
 * has_new flag goes to every listener. An answer whose result is not 1 is dropped silently and a
 * network failure is only logged, so in those cases listeners hear nothing. getInstance hands out
 * one shared instance, which keeps no state of its own.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpGet;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.KwaiHttpParam;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackListener;

/**
 * After the player registered for feedback and logged in, asks the SDK server whether the
 * player's feedback has a new reply and tells the feedback listeners.
 */
public class UserFeedBackStatusTask {
    private static final String TAG = "UserFeedBackStatusTask";

    /**
     * KwaiHttp's create builds the request from this interface; the annotations give the host, the
     * path and the parameter name game_user_id.
     */
    interface FeedBackStatusRequest {
        @KwaiHttpGet(host = KwaiHttpHost.USER, path = "/feedback/has-new")
        KwaiHttp.KwaiHttpDescriber<FeedBackStatusBean> hasNewReply(@KwaiHttpParam("game_user_id") String gameUserId);
    }

    /**
     * result 1 is success; has_new tells whether a reply is unread.
     */
    static class FeedBackStatusBean {
        int result;
        boolean has_new;
    }

    private static final UserFeedBackStatusTask sInstance = new UserFeedBackStatusTask();

    private UserFeedBackStatusTask() {
    }

    public static UserFeedBackStatusTask getInstance() {
        return sInstance;
    }

    public void onLoginSuccess() {
        // With no listener registered, no request is sent, because nobody would receive its
        // answer.
        if (!AllInFeedBackClient.isFeedBackEnable() || AllInFeedBackClient.getAllInFeedBackListener().isEmpty()) {
            return;
        }
        KwaiHttp.ins().create(FeedBackStatusRequest.class)
                .hasNewReply(String.valueOf(AllInFeedBackClient.getGameUserId()))
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<FeedBackStatusBean>() {
                    @Override
                    public void onResponse(FeedBackStatusBean bean) {
                        if (bean == null || bean.result != 1) {
                            return;
                        }
                        // The listener list is read again when the answer arrives, so listeners
                        // added while the request was in flight are told too.
                        for (AllInFeedBackListener listener : AllInFeedBackClient.getAllInFeedBackListener()) {
                            listener.onFeedBackStatus(bean.has_new);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.e(TAG, "feedback status failed: " + e);
                    }
                });
    }
}
