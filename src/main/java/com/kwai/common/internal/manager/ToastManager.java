/*
 * Posts a short toast to the main thread so callers on any thread can show a message; a null
 * context shows nothing.
 */
package com.kwai.common.internal.manager;

import android.content.Context;
import android.widget.Toast;

import com.kwai.allin.alive.util.ThreadUtil;

/**
 * Shows a short toast, from any thread.
 */
public class ToastManager {

    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
