/*
 * A click returns only this option's own label as the result text.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

/**
 * @Description 拓展功能
 */
public class ExtendOpt extends IOpt {

    @Override
    public String performClick(Context context) {
        return getText();
    }

    @Override
    public String getText() {
        return "拓展功能";
    }

}
