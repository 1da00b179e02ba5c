package com.kwai.opensdk.download;

/**
 * The download module, loaded by name by KwaiGameDownloader.
 */
public interface IKwaiDownloadClient {
    void start(KwaiGameDownloadTask task, KwaiGameDownloadListener listener);

    void clearCache();
}
