package com.kwai.allin.alive.listener;

/**
 * Taken by IApp.queryAppState; no member is called yet.
 */
public interface OnAppStatusQuery {
}
