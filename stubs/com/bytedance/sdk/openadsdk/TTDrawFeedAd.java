/*
 * Stand-in for the Pangle ad SDK types (com.bytedance.sdk.openadsdk) that the ad SDK's TT listener
 * wrappers use; no public registry serves that SDK. Only the members the project calls.
 */
package com.bytedance.sdk.openadsdk;

/**
 * A loaded draw-feed ad; only its type is used.
 */
public interface TTDrawFeedAd {
}
