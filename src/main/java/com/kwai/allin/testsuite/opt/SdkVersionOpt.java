/*
 * Opens the version update record page in the in-app web activity through KwaiRouter. It picks the
 * overseas or domestic URL from GlobalData.isOverseaEnv, and returns its own label.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;

/**
 * @Description 查看更新记录
 */
public class SdkVersionOpt extends IOpt {
    private static String VERSION_URL = "https://sdkdocs.example/sdkdoc/sdkdoc/down/down_domestic/";
    private static String OVERSEA_VERSION_URL = "https://sdkdocs.example/sdkdoc/oversea/down/down_domestic/";

    @Override
    public String performClick(final Context context) {
        // Builds the router request with the title, a flag to show the title bar and the chosen
        // URL as extras; request() starts it.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB)
                .with("extra_title", "版本更新记录")
                .with("extra_need_show_title", true)
                .with("extra_url", GlobalData.isOverseaEnv() ? OVERSEA_VERSION_URL : VERSION_URL)
                .request();
        return getText();
    }

    @Override
    public String getText() {
        return "版本更新记录";
    }

}
