package com.kwai.common.internal.download.model;

/**
 * Kind of a CDN resource the game downloads (reported with its download status).
 */
public enum DownloadResourceType {
    UNKOWN, VIDEO, IMAGE
}
