package com.kwai.common;

/**
 * Features a game registers with AllInSDKClient.registerFeatures.
 */
public enum FeaturesListType {
    FEED_BACK
}
