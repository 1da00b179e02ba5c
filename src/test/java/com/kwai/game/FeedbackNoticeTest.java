/*
 * Drives the SDK's feedback, customer-service and notice features from the game side through
 * Engine, then checks which KwaiWebViewActivity was opened and with what URL, or what reply data
 * came back. Each test starts with Engine.play(), and the feedback page only opens once
 * initFeedback has registered a game user id.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.web.KwaiWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback and customer-service pages, opened through the SDK's web page, and the notices the
 * server stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackNoticeTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void feedbackPageOpensForTheRegisteredGameUserAndCustomServiceAtTheServersAddress() throws Exception {
        Engine.play();
        // Not registered yet: the page stays closed.
        assertEquals(false, Engine.call("FeedbackAgent", "showFeedbackPage", "{}"));
        // Registers game user 10086; that same id must then appear as game_user_id in the page URL
        // checked below.
        Engine.call("FeedbackAgent", "initFeedback", "10086");
        assertEquals(true, Engine.call("FeedbackAgent", "showFeedbackPage", "{\"from\":\"menu\"}"));
        Launcher.settle(3000);
        // The newest activity tracked by the SDK's lifecycle manager is taken as the page just
        // opened, so the settle before it gives the page time to start.
        Activity page = ActivityLifeCycleManager.getInstance().getLastActivity();
        assertTrue(page instanceof KwaiWebViewActivity);
        String url = page.getIntent().getStringExtra(KwaiWebViewActivity.EXTRA_URL);
        assertTrue(url, url.contains("/feedback/center?") && url.contains("game_user_id=10086") && url.contains("from=menu"));

        // The customer-service page, through the bridge, at the address the server's options give.
        assertEquals("true", Launcher.bridge("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":"
                + "\"CustomService\",\"function\":\"isSupportCustomServicePage\",\"returnType\":1,\"data\":{}}}"));
        Engine.bridge("CustomService", "showCustomServicePage", "{}");
        Launcher.settle(3000);
        page = ActivityLifeCycleManager.getInstance().getLastActivity();
        url = page.getIntent().getStringExtra(KwaiWebViewActivity.EXTRA_URL);
        // Only the end of the URL is checked, because its start is whatever address the server's
        // options give.
        assertTrue(url, url.endsWith("/web/page?title=Customer%20service"));
    }

    @Test
    public void getGameNoticeAnswersTheNoticeOfEachType() throws Exception {
        Engine.play();
        Engine.bridge("Notice", "getGameNotice", "{\"noticeType\":1}");
        // Each noticeType returns a different text, so the two assertions together show that the
        // type is passed through to the server.
        assertEquals("游戏公告：新版本活动已开启", Engine.replyData().getString("content"));
        Engine.bridge("Notice", "getGameNotice", "{\"noticeType\":0}");
        assertEquals("登录公告：服务器将于今晚 2:00 至 4:00 维护", Engine.replyData().getString("content"));
    }
}
