/*
 * Opens a URL from Unity in a single full-screen web view. One AllInWebViewClient is kept in a
 * static field, and each openUrl call closes the previous client before creating a new one. The
 * shared listener ignores load events and allows every request. Its only action is on destroy,
 * when it sends OnWebViewClose to the Unity "UniSDK" object.
 */
package com.kwai.game.unisdk;

import android.util.Log;
import android.webkit.WebSettings;

import com.kwai.common.internal.web.AllInWebViewClient;
import com.kwai.common.internal.web.AllInWebViewClientListener;
import com.kwai.common.internal.web.AllInWebViewConfig;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewShareOption;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;
import com.unity3d.player.UnityPlayer;

public class WebViewAgent
{
    private static final String TAG = WebViewAgent.class.getName();

    /**
     * Holds the client created by the latest openUrl call, or null before the first call.
     */
    private static AllInWebViewClient sAllInWebViewClient;

    private static final AllInWebViewClientListener sAllInWebViewClientListener = new AllInWebViewClientListener()
    {
        @Override
        public void didStartLoad(AllInWebViewClient client)
        {
        }

        @Override
        public void initWebSetting(AllInWebViewClient client, WebSettings webSettings)
        {
        }

        @Override
        public void didFinishLoad(AllInWebViewClient client)
        {
        }

        @Override
        public boolean shouldDenyRequest(AllInWebViewClient client, String url)
        {
            // Returning false lets every URL load.
            return false;
        }

        @Override
        public void didClickWebViewShareOption(AllInWebViewClient client, AllInWebViewShareOption shareOption)
        {
        }

        @Override
        public void onDestroy()
        {
            UnityPlayer.UnitySendMessage("UniSDK", "OnWebViewClose", "");
        }
    };

    public static void openUrl(String url_, boolean isLandscape)
    {
        final String url = url_;
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[openUrl] url :%s", url_));
        }

        // Closing the earlier client first means at most one view is held by this class at a time.
        if (sAllInWebViewClient != null) {
            sAllInWebViewClient.close();
            sAllInWebViewClient = null;
        }

        AllInWebViewConfig config = new AllInWebViewConfig();
        // Sharing is turned off for this view.
        config.setShareValue(AllInWebViewShareOption.NONE.getValue());
        if (isLandscape) {
            config.setOrientation(AllInWebViewOrientation.Landscape);
        } else {
            config.setOrientation(AllInWebViewOrientation.Portrait);
        }
        config.setWindowStyle(AllInWebViewWindowStyle.FullScreen);
        // Keeps the toolbar visible while hiding the progress bar.
        config.setHideToolBar(false);
        config.setHideProgressBar(true);

        // Built on Unity's current activity, which must be set when this runs.
        sAllInWebViewClient = new AllInWebViewClient(UnityPlayer.currentActivity, config, sAllInWebViewClientListener);
        sAllInWebViewClient.openUrl(url);
    }

}
