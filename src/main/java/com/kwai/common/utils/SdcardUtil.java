/*
 * Reports the data partition's size through StatFs.
 */
package com.kwai.common.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Size of the data storage in bytes.
 */
public class SdcardUtil {

    public static long getAllDisk() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
    }

    /**
     * Available bytes are the ones the app may use, which can be fewer than the free blocks.
     */
    public static long getResidueDisk() {
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
