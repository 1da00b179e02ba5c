package com.kwai.common.internal.web.model;

/**
 * Top-left corner of a floating web window, each axis a percent of the screen (x 25 on a 1080-wide
 * screen is 270 pixels). The two field names are spelled as their reader spells them.
 */
public class AllInWebViewFloatingWindowLocation {
    public int xAxisComparison;
    public int yAxisComparision;

    public AllInWebViewFloatingWindowLocation(int xAxisComparison, int yAxisComparision) {
        this.xAxisComparison = xAxisComparison;
        this.yAxisComparision = yAxisComparision;
    }
}
