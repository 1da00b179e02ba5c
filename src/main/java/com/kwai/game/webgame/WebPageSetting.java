/*
 * Holds display options a caller can pass to openGame; applySetting copies all four onto the
 * WebView config, overriding createClient's defaults.
 */
package com.kwai.game.webgame;

import com.kwai.common.internal.web.AllInWebViewConfig;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;

public class WebPageSetting {
    /**
     * Defaults to Landscape, so passing any setting switches orientation away from createClient's
     * AUTO unless this field is changed.
     */
    public AllInWebViewOrientation orientation = AllInWebViewOrientation.Landscape;
    public AllInWebViewWindowStyle windowStyle = AllInWebViewWindowStyle.FullScreen;
    public boolean hideToolbar = true;
    public boolean hideProgressBar = true;

    public void applySetting(AllInWebViewConfig config) {
        config.setOrientation(this.orientation);
        config.setWindowStyle(this.windowStyle);
        config.setHideToolBar(this.hideToolbar);
        config.setHideProgressBar(this.hideProgressBar);
    }
}
