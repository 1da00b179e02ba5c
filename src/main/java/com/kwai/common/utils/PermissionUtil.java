/*
 * Checks single permissions against GlobalData's context and asks for groups of them from an
 * activity. The request code comes from PermissionType, so the activity's result callback can tell
 * the requests apart. An optional SDK hint dialog can be shown along with the system request.
 */
package com.kwai.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.kwai.common.GlobalData;
import com.kwai.common.permission.PermissionRemindManager;

/**
 * Runtime permission checks and requests; each kind of request has its own request code.
 */
public class PermissionUtil {

    /**
     * Codes 10001 and 10002 go to requestPermissions and come back in onRequestPermissionsResult.
     * They also differ from FilePicker's 10101.
     */
    public enum PermissionType {
        READ_PHONE_STATE(10001),
        READ_WRITE_EXTERNAL_STORAGE(10002);

        private final int requestCode;

        PermissionType(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Gives false without a global context, so until the SDK has a context every permission counts
     * as missing.
     */
    public static boolean checkPermission(String permission) {
        Context context = GlobalData.getContext();
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same as the full form, but without the hint dialog.
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionType type) {
        requestPermissions(activity, permissions, type, false);
    }

    /**
     * @param showHint also show the SDK's hint of why the permissions are asked
     */
    public static void requestPermissions(Activity activity, String[] permissions, PermissionType type,
                                          boolean showHint) {
        // The hint dialog is started before the system permission request.
        if (showHint) {
            PermissionRemindManager.getInstance().showPermissionHintDialog(activity, permissions);
        }
        ActivityCompat.requestPermissions(activity, permissions, type.getRequestCode());
    }
}
