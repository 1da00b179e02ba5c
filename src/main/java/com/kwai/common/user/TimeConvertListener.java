package com.kwai.common.user;

/**
 * Receives the answer of a server-time query.
 */
public interface TimeConvertListener {
}
