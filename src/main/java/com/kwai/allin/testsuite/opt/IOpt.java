package com.kwai.allin.testsuite.opt;

import android.content.Context;

/**
 * One operation of the test-suite panel: a button text and what a tap does. performClick returns
 * the text to show in the log (empty when the result arrives later).
 */
public abstract class IOpt {

    public abstract String getText();

    public abstract String performClick(Context context);

    protected void addLine(StringBuilder builder, String line) {
        builder.append(line).append("\n");
    }
}
