package com.kwai.opensdk.remoteconfig;

/**
 * Listener of a remote-config fetch (ISDKClient.remoteFetchAndActive).
 */
public interface KwaiRemoteFetchListener {
}
