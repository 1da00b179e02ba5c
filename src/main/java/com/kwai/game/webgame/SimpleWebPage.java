/*
 * Opens web pages in AllInWebViewClient views and tracks the open pages in a static list. Static
 * openUrl turns a URL without a scheme into a FileProvider content URI, appends params as query
 * parameters, applies a WebPageSetting to a config with sharing off, then creates a page and loads
 * the URL. Creating a page adds it to PageList. When its web view is destroyed, onClose notifies
 * and clears the page's listeners and removes the page from the list. getTopPage therefore returns
 * the newest page that has not yet closed.
 */
package com.kwai.game.webgame;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.WebSettings;

import com.kwai.common.internal.web.AllInWebViewClient;
import com.kwai.common.internal.web.AllInWebViewClientListener;
import com.kwai.common.internal.web.AllInWebViewConfig;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewShareOption;
import com.kwai.common.utils.DataUtil;
import com.kwai.game.unisdk.UniConstant;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SimpleWebPage
{
    private static final String TAG = SimpleWebPage.class.getName();

    /**
     * Pages in creation order; the constructor appends and onClose removes, so the last element is
     * the newest open page.
     */
    private static ArrayList<SimpleWebPage> PageList = new ArrayList<SimpleWebPage>();

    private ArrayList<IWebPageListener> listeners;
    private AllInWebViewClient allInWebViewClient;

    private SimpleWebPage() {
        PageList.add(this);
    }

    /**
     * Nulls the client after closing so a second call returns early.
     */
    private void doClose()
    {
        Log.i(TAG, "SimpleWebPage.doClose");
        if (allInWebViewClient == null) {
            return;
        }
        allInWebViewClient.close();
        allInWebViewClient = null;
    }

    public static Activity getActivity()
    {
        return UnityPlayer.currentActivity;
    }

    public static SimpleWebPage getTopPage()
    {
        if (PageList.isEmpty()) return null;
        return PageList.get(PageList.size() - 1);
    }

    public static String getLocalFileUri(String filepath) {
        // filepath is appended directly to the external files path, so it needs a leading slash,
        // e.g. "/web/index.html"; the authority must match a FileProvider declared in the manifest
        // or getUriForFile throws.
        File path = new File(getActivity().getExternalFilesDir(null) + filepath);
        Uri uri = FileProvider.getUriForFile(getActivity(), DataUtil.getPackageName() + ".allin.fileprovider", path);
        return uri.toString();
    }

    public static String getUrl(String url, HashMap<String, String> params)
    {
        if (params == null) return url;

        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (String key : params.keySet()) {
            uri.appendQueryParameter(key, params.get(key));
        }
        return uri.build().toString();
    }

    public static SimpleWebPage openUrl(String url, IWebPageListener listener)
    {
        WebPageSetting setting = new WebPageSetting();
        setting.orientation = AllInWebViewOrientation.Portrait;
        // Defaults for this overload are portrait with the toolbar shown and no query parameters.
        setting.hideToolbar = false;
        return openUrl(url, null, setting, listener);
    }

    public static SimpleWebPage openUrl(
            String url, HashMap<String, String> params, WebPageSetting setting, IWebPageListener listener)
    {
        // A null URL returns null before any page is created or any listener is registered.
        if (url == null) return null;

        // a url without a scheme is treated as a file under the app's external files dir
        if (!url.contains("://")) {
            try {
                // A failed mapping also returns null before the page enters PageList.
                url = getLocalFileUri(url);
            } catch (Exception e) {
                Log.e(TAG, "getLocalFileUri Error: ", e);
                return null;
            }
        }
        // The page is listed in PageList before its view is opened.
        SimpleWebPage page = new SimpleWebPage();
        if (listener != null) {
            page.addListener(listener);
        }

        if (setting == null) setting = new WebPageSetting();
        AllInWebViewConfig config = new AllInWebViewConfig();
        config.setShareValue(AllInWebViewShareOption.NONE.getValue());
        // Copies the setting's fields into the config, so a null setting falls back to
        // WebPageSetting defaults.
        setting.applySetting(config);

        page.openUrl(getUrl(url, params), config);

        return page;
    }

    private void openUrl(String url_, AllInWebViewConfig config)
    {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[openUrl] url :%s", url_));
        }

        allInWebViewClient = new AllInWebViewClient(SimpleWebPage.getActivity(), config, new AllInWebViewClientListener()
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
                return false;
            }

            @Override
            public void didClickWebViewShareOption(AllInWebViewClient client, AllInWebViewShareOption shareOption)
            {
            }

            @Override
            public void onDestroy()
            {
                // Destroying the view is what routes into onClose, which notifies listeners and
                // unlists the page.
                SimpleWebPage.this.onClose();
            }
        });
        allInWebViewClient.openUrl(url_);
    }

    public void addListener(IWebPageListener listener)
    {
        if (listener == null) return;

        // Removing first prevents duplicates; re-adding an existing listener moves it to the end.
        removeListener(listener);

        if (listeners == null) {
            listeners = new ArrayList<IWebPageListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(IWebPageListener listener)
    {
        if (listener == null) return;

        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Listeners are called in the order they were added, then cleared so that a repeated call
     * notifies no one.
     */
    protected void onClose() {
        Log.i(TAG, "SimpleWebPage.onClose");
        if (listeners != null) {
            for (IWebPageListener listener : listeners) {
                listener.onPageClose();
            }
            listeners.clear();
        }
        // Once removed, the page is no longer returned by getTopPage.
        PageList.remove(this);
    }

}
