package com.kwai.common.internal.download.model;

/**
 * State of a CDN download; the game sends these names as they are.
 */
public enum DownloadStatusType {
    DOWNLOADING, CANCELLED, FAILED, FINISHED
}
