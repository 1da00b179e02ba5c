/*
 * Hosts the web game WebView and keeps the screen on. It relays Android callbacks to the AllIn
 * SDK, and lifecycle and back events to the top WebGamePage once that page has loaded. Instances
 * are tracked in a static list so the most recent one can be fetched. Page events go to whichever
 * page is on top of WebGamePage.PageList, not to a page bound to this activity instance.
 */
package com.kwai.game.webgame;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.kwai.common.internal.web.AllInWebViewActivity;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;

public class WebGameViewActivity extends AllInWebViewActivity {
    /**
     * Live instances in creation order, updated in onCreate and onDestroy.
     */
    private static ArrayList<WebGameViewActivity> activities = new ArrayList<WebGameViewActivity>();

    private WebGamePage getPage() {
        return WebGamePage.getTopPage();
    }

    /**
     * Returns the top page only after it has finished a load, so events are not sent to JS too
     * early.
     */
    private WebGamePage getLoadedPage() {
        WebGamePage page = this.getPage();
        return (page != null && page.pageLoaded) ? page : null;
    }

    public static WebGameViewActivity getTopActivity() {
        if (WebGameViewActivity.activities.isEmpty()) {
            return null;
        }
        return WebGameViewActivity.activities.get(WebGameViewActivity.activities.size() - 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Removing before adding keeps each instance in the list at most once, at the end.
        activities.remove(this);
        activities.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activities.remove(this);
    }

    @Override
    public void onBackPressed() {
        // A loaded page takes over back presses and passes them to JS, so the activity is not
        // closed by default. Before the load finishes, normal back handling applies.
        if (this.getLoadedPage() != null) {
            this.getLoadedPage().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AllInSDKClient.onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AllInSDKClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AllInSDKClient.onRestart(this);
    }

    @Override
    protected void onResume() {
        // JS hears about the resume before the superclass handles it; nothing is sent while the
        // page is still loading.
        if (this.getLoadedPage() != null) {
            this.getLoadedPage().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (this.getLoadedPage() != null) {
            this.getLoadedPage().onPause();
        }
        super.onPause();
    }
}
