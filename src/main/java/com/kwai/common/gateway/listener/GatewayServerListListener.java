/*
 * Server-list result callback: data on success; code, message and data on failure.
 */
package com.kwai.common.gateway.listener;

import com.kwai.common.gateway.bean.GatewayServerListData;

public interface GatewayServerListListener {
    void onSuccess(GatewayServerListData data);

    void onFail(int code, String msg, GatewayServerListData data);
}
