/*
 * After agreeing to the privacy and permission prompts, opens pages in several ways: URLs through
 * WebViewAgent, the user agreement through AllInSDKClient, and the SDK's own page through
 * KwaiRouter in Alipay mode. Each step checks the top activity or the started intent, and the URL
 * that was loaded.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.web.AllInWebViewActivity;
import com.kwai.common.internal.web.KwaiWebViewActivity;
import com.kwai.game.unisdk.WebViewAgent;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's web view and the SDK's own pages, after the privacy prompt is agreed to.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Finds the activity's WebView through Launcher.webView and returns the last URL loaded into
     * it.
     */
    private static String lastUrl(Activity activity) {
        return shadowOf(Launcher.webView(activity.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void webViewAndSdkPagesOpenWithTheirUrl() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        Launcher.tap("Allow");
        Launcher.settle(5000);
        Activity main = Launcher.top();

        // An empty URL opens nothing, and the main activity stays on top.
        WebViewAgent.openUrl("", false);
        Launcher.settle(2000);
        assertSame(main, Launcher.top());

        String host = GlobalData.getPropertieByKey("allin_server_host", "");
        String url = host + "/web/page?title=Hello";
        WebViewAgent.openUrl(url, false);
        Launcher.settle(5000);
        Activity page = Launcher.top();
        assertTrue(page instanceof AllInWebViewActivity);
        assertEquals(url, lastUrl(page));
        page.onBackPressed();
        Launcher.settle(5000);
        assertSame(main, Launcher.top());
        // Back closes the page and returns to the main activity. UniSDK.OnWebViewClose is sent
        // with an empty payload.
        assertTrue(Launcher.sent().contains("UniSDK.OnWebViewClose "));

        AllInSDKClient.showUserAgreement(main);
        // The agreement goes out as an ACTION_VIEW intent whose data ends in /web/agreement.
        // getNextStartedActivity takes it from the shadow's queue without starting it.
        Intent agreement = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertTrue(agreement.getDataString().endsWith("/web/agreement"));

        // The SDK's own page in Alipay mode with no referer: loading the page is no payment.
        final List<String> answers = new ArrayList<>();
        String pay = host + "/web/page?title=Pay";
        // Requests the web route with the Alipay request code. Any response the router sends back
        // is collected in answers.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with(KwaiWebViewActivity.EXTRA_URL, pay)
                .with(KwaiWebViewActivity.EXTRA_REQUEST_CODE, KwaiWebViewActivity.REQUEST_CODE_ALI_PAY)
                .request(new KwaiRouter.RouterResponse() {
                    @Override
                    public void handleResponse(String response) {
                        // answers is final so the anonymous class can capture it.
                        answers.add(response);
                    }
                });
        Launcher.settle(5000);
        assertTrue(Launcher.top() instanceof KwaiWebViewActivity);
        assertEquals(pay, lastUrl(Launcher.top()));
        // No response is recorded just from loading the page.
        assertTrue(answers.isEmpty());
    }
}
