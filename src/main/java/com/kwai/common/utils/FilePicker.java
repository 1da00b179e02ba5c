package com.kwai.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * File chooser for the file inputs of the SDK's web pages: the web view hands over its callback,
 * the system picker opens, and the page activity passes its results back here.
 */
public class FilePicker {
    public static final int REQUEST_CODE_FILE_CHOOSER = 10101;

    private static final FilePicker sInstance = new FilePicker();
    private ValueCallback<Uri[]> pendingCallback;

    public static FilePicker ins() {
        return sInstance;
    }

    /**
     * Opens the system picker; false (and the callback answered with null) when none exists.
     */
    public boolean openFileChooser(Activity activity, ValueCallback<Uri[]> callback, String acceptType) {
        answer(null);
        pendingCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            answer(null);
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        answer(uri == null ? null : new Uri[]{uri});
    }

    /**
     * The system picker needs no runtime permission, so no result concerns the chooser; a pending
     * choice stays open.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void answer(Uri[] uris) {
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(uris);
            pendingCallback = null;
        }
    }
}
