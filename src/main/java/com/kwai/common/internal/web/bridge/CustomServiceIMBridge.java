package com.kwai.common.internal.web.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;

/**
 * Opens the customer-service IM chat (the SDK config's "customer_service_im_url") for one group
 * in the SDK's web page, the group's name as its title.
 */
public class CustomServiceIMBridge {
    private static final String TAG = "CustomServiceIMBridge";

    /**
     * Non-empty arguments are added to the chat URL as the query parameters groupId, groupName and
     * extInfo. Nothing opens while no chat URL is configured.
     */
    public void showChatPage(String groupId, String groupName, String extInfo) {
        String url = ConfigTask.getCustomServiceIMUrl();
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "customer service IM url is empty");
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (!TextUtils.isEmpty(groupId))
            builder.appendQueryParameter("groupId", groupId);
        if (!TextUtils.isEmpty(groupName))
            builder.appendQueryParameter("groupName", groupName);
        if (!TextUtils.isEmpty(extInfo))
            builder.appendQueryParameter("extInfo", extInfo);
        KwaiRouter.getInstance().get(KwaiRouterCatalog.ACTIVITY_WEB).with("extra_url", builder.build().toString())
                .with("extra_title", groupName == null ? "" : groupName).with("extra_need_show_title", true).request();
    }
}
