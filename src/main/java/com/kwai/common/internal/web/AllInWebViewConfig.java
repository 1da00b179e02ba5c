/*
 * Holds the display choices a caller sets before creating an AllInWebViewClient, with no
 * validation. The client reads windowStyle each time it builds a manager: in its constructor, and
 * again in openUrl after a closed page's manager was dropped. A style change therefore takes
 * effect only for a manager built after that change.
 */
package com.kwai.common.internal.web;

import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowLocation;
import com.kwai.common.internal.web.model.AllInWebViewFloatingWindowSize;
import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;

/**
 * How an AllInWebViewClient shows its page. WebViewToGameManager reads the fields directly.
 * Defaults: full screen, tool bar, title and progress bar shown, no share buttons, no orientation
 * request.
 */
public class AllInWebViewConfig {
    /**
     * Only Floating gives a floating view. Any other value, including null, gives a full-screen
     * page.
     */
    AllInWebViewWindowStyle windowStyle = AllInWebViewWindowStyle.FullScreen;
    AllInWebViewOrientation orientation;
    boolean hideToolBar;
    boolean hideTitle;
    boolean hideProgressBar;
    /**
     * The tool bar tests each option with a bitwise AND, so options are combined by adding
     * distinct values. With values 1 and 4, pass 5; adding 1 twice gives 2 and selects a different
     * option.
     */
    int shareValue;
    private boolean clearCache;
    private Class<?> targetActivityClass;
    private AllInWebViewFloatingWindowSize floatingWindowSize;
    private AllInWebViewFloatingWindowLocation floatWindowTopLeftCornerPoint;

    public void setWindowStyle(AllInWebViewWindowStyle windowStyle) {
        this.windowStyle = windowStyle;
    }

    public void setOrientation(AllInWebViewOrientation orientation) {
        this.orientation = orientation;
    }

    public void setHideToolBar(boolean hideToolBar) {
        this.hideToolBar = hideToolBar;
    }

    public void setHideTitle(boolean hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setHideProgressBar(boolean hideProgressBar) {
        this.hideProgressBar = hideProgressBar;
    }

    /**
     * Sum of AllInWebViewShareOption values.
     */
    public void setShareValue(int shareValue) {
        this.shareValue = shareValue;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    /**
     * Activity that shows a full-screen page; null means AllInWebViewActivity.
     */
    public Class<?> getTargetActivityClass() {
        return targetActivityClass;
    }

    public void setTargetActivityClass(Class<?> targetActivityClass) {
        this.targetActivityClass = targetActivityClass;
    }

    public AllInWebViewFloatingWindowSize getFloatingWindowSize() {
        return floatingWindowSize;
    }

    public void setFloatingWindowSize(AllInWebViewFloatingWindowSize floatingWindowSize) {
        this.floatingWindowSize = floatingWindowSize;
    }

    public AllInWebViewFloatingWindowLocation getFloatWindowTopLeftCornerPoint() {
        return floatWindowTopLeftCornerPoint;
    }

    public void setFloatWindowTopLeftCornerPoint(AllInWebViewFloatingWindowLocation point) {
        this.floatWindowTopLeftCornerPoint = point;
    }
}
