package com.kwai.sdk.allin.log;

/**
 * Levels of the crash log (VERSION is verbose).
 */
public enum LogLevel {
    VERSION, DEBUG, INFO, WARN, ERROR, ASSERT
}
