/*
 * Converts dp to pixels.
 */
package com.kwai.common.utils;

import android.content.res.Resources;

import com.kwai.common.GlobalData;

public class KwaiUtil {

    /**
     * dp to pixels with the app's screen density.
     */
    public static int dp2px(float dp) {
        // Without GlobalData's context, the system density is used.
        Resources resources = GlobalData.getContext() != null
                ? GlobalData.getContext().getResources() : Resources.getSystem();
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }
}
