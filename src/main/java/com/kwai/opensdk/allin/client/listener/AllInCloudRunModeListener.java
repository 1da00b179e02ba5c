package com.kwai.opensdk.allin.client.listener;

/**
 * Listener of the cloud-gaming run mode, given to AllInSDKClient.init.
 */
public interface AllInCloudRunModeListener {
}
