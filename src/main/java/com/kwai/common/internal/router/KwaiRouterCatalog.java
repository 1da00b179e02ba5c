package com.kwai.common.internal.router;

/**
 * Route names of KwaiRouter.
 */
public class KwaiRouterCatalog {
    /**
     * The SDK's web page, KwaiWebViewActivity.
     */
    public static final String ACTIVITY_WEB = "activity_web";
    public static final String VIEW_LOGIN = "view_login";
    public static final String VIEW_BIND = "view_bind";
    public static final String OVERSEA_VIEW_ACCOUNT_MANAGER = "oversea_view_account_manager";
}
