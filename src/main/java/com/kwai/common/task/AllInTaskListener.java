package com.kwai.common.task;

/**
 * Listener of an SDK task such as changing the app badge (Push.changeBadgeImpl).
 */
public interface AllInTaskListener {
}
