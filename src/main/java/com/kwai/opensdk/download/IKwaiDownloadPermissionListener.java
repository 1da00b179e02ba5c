/*
 * Receives whether write access to external storage was granted.
 */
package com.kwai.opensdk.download;

public interface IKwaiDownloadPermissionListener {
    void hasWriteExternalStoragePermission(boolean granted);
}
