/*
 * Downloads an image with the shared OkHttp client on a worker thread through ThreadUtil and
 * decodes it. The result goes back through ThreadUtil.executeUI, so the listener gets the bitmap
 * or null on the main thread.
 */
package com.kwai.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image from the network off the main thread.
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    public interface BitmapListener {
        /**
         * On the main thread; null when the image could not be loaded.
         */
        void handleBitmap(Bitmap bitmap);
    }

    public static void requestBitmap(final String url, final BitmapListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    Response response = OkHttpManager.getOkHttpClient(null)
                            .newCall(new Request.Builder().url(url).get().build()).execute();
                    // A failed status or a missing body leaves bitmap null. decodeStream also
                    // gives null for data that is not an image.
                    if (response.isSuccessful() && response.body() != null) {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                    response.close();
                } catch (Exception e) {
                    Flog.e(TAG, "load " + url + " failed: " + e.getMessage());
                }
                // Copied into a final local because the anonymous Runnable can capture only final
                // variables.
                final Bitmap result = bitmap;
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.handleBitmap(result);
                    }
                });
            }
        });
    }
}
