package com.kwai.allin.ad;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Where and how large an ad view (banner, feed) is placed in the window. A width or height of 0
 * means "take the channel's configured size".
 */
public class Position {
    public int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int expertWidth;
    private int expertHeight;
    private int expertFeedWidth;
    private int expertFeedHeight;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private FrameLayout.LayoutParams params;

    public Position() {
    }

    public Position(int gravity) {
        this.gravity = gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getExpertWidth() {
        return expertWidth;
    }

    public void setExpertWidth(int expertWidth) {
        this.expertWidth = expertWidth;
    }

    public int getExpertHeight() {
        return expertHeight;
    }

    public void setExpertHeight(int expertHeight) {
        this.expertHeight = expertHeight;
    }

    public void setExpertFeedWidth(int expertFeedWidth) {
        this.expertFeedWidth = expertFeedWidth;
    }

    public void setExpertFeedHeight(int expertFeedHeight) {
        this.expertFeedHeight = expertFeedHeight;
    }

    /**
     * Without own LayoutParams the view is fitted to the window.
     */
    public boolean isNeedFit() {
        return params == null;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public FrameLayout.LayoutParams getParams() {
        return params;
    }
}
