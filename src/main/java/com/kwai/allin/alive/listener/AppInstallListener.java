package com.kwai.allin.alive.listener;

/**
 * Taken by IRecommend.registerInstallListener; no member is called yet.
 */
public interface AppInstallListener {
}
