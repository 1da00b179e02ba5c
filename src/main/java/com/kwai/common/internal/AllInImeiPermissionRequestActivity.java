/*
 * An activity that only asks for runtime permissions and then finishes. The static
 * startActivityForRequestPermission methods filter the permission list through
 * PermissionLimitManager, put the permissions and request code into the intent, and start it. A
 * static flag blocks a second launch until onDestroy clears it. onCreate makes the request, either
 * together with a hint dialog or, in the oversea environment, only after a tip dialog is clicked,
 * and finishes at once if there is nothing to ask. When the result arrives, the activity finishes
 * and, after a delay, forwards the result to AllInSDKClient, saves the IMEI if phone-state access
 * was granted, and logs each result.
 */
package com.kwai.common.internal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.permission.PermissionTipDialog;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;
import java.util.Map;

public class AllInImeiPermissionRequestActivity extends Activity {

    private static final String TAG = "AllInImeiPermissionRequestActivity";

    /**
     * Intent extra keys shared by the start methods and requestPermission.
     */
    private static final String KEY_PERMISSIONS = "key_permission";
    private static final String KEY_REQUEST_CODE = "key_request_code";
    /**
     * Static, so it is shared by every caller in the process; it is set only after startActivity
     * and cleared only in onDestroy.
     */
    private static boolean isStartActivity = false;

    /**
     * Reports the request code and the device ids known before the user answers.
     */
    private void logUserImeiPermissionStart(int requestCode){
        Flog.d(TAG, "logReportRequestImeiStart");

        Map<String, String> params = new HashMap<>();

        // A fixed value here, not the outcome of the request.
        params.put("result", "200");
        params.put("request_permission_code", String.valueOf(requestCode));
        params.put("request_permission_activity", AllInImeiPermissionRequestActivity.class.getSimpleName());
        params.put("http_deviceid", DataUtil.getDeviceId());
        params.put("http_oaid", DataUtil.getOaId());
        params.put("system_deviceid", NetworkUtil.getIMEIWithoutRequestPermission());

        SDKReport.report("allin_sdk_deviceid", params);

    }

    private boolean requestPermission() {
        // Below API 23 it returns false, so onCreate finishes without asking, because runtime
        // permission requests start at that level.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
            // Becomes -1 when the extra is absent.
            int requestCode = getIntent().getIntExtra(KEY_REQUEST_CODE, -1);
            Flog.d(TAG, "permission: " + permissions + " requestCode: " + requestCode);
            if (permissions != null && permissions.length > 0) {

                // The break reports at most once, even if the permission is listed twice.
                for (String permission : permissions){
                    if ("android.permission.READ_PHONE_STATE".equals(permission)){
                        logUserImeiPermissionStart(requestCode);
                        break;
                    }
                }

                // Oversea mode shows the tip dialog first and requests only from its click
                // listener; otherwise the system request and the hint dialog start together.
                if (PermissionLimitManager.getInstance().isPermissionOverseaEnv()) {
                    overseaRequest(permissions, requestCode);
                } else {
                    requestPermissions(permissions, requestCode);

                    PermissionRemindManager.getInstance().showPermissionHintDialog(this, permissions);
                }

                // Returning true keeps the activity open until the result callback finishes it.
                return true;
            }
        }
        return false;
    }

    private void overseaRequest(final String[] permissions, final int requestCode){
        PermissionTipDialog.showPermissionTipDialog(this,
                permissions, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again because requestPermissions exists only from API 23.
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(permissions, requestCode);
                        }
                    }
                });
    }

    /**
     * Always asks for READ_PHONE_STATE with the code from PermissionUtil. An empty filtered list
     * launches nothing and leaves the flag false.
     */
    public static void startActivityForRequestPermission(Activity activity) {

        if (isStartActivity) {
            Flog.d(TAG, "startActivityForRequestPermission repeat");
            return;
        }

        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};

        permissions = PermissionLimitManager.getInstance().getRequestPermission(permissions);

        if (permissions.length > 0) {

            final Intent intent = new Intent(activity, AllInImeiPermissionRequestActivity.class);
            intent.putExtra(KEY_PERMISSIONS, permissions);
            intent.putExtra(KEY_REQUEST_CODE, PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode());
            activity.startActivity(intent);
            isStartActivity = true;
        }
    }

    /**
     * Unlike the one-argument form, it ignores a null or empty list. In proxy mode it hands the
     * request to PermissionLimitManager without launching or setting the flag.
     */
    public static void startActivityForRequestPermission(Activity activity, String[] permissions, int requestCode){

        if (isStartActivity) {
            Flog.d(TAG, "startActivityForRequestPermission repeat");
            return;
        }

        if (permissions == null || permissions.length <= 0){
            return;
        }

        if(PermissionLimitManager.getInstance().isPermissionProxy()){
            PermissionLimitManager.getInstance().permissionProxy(requestCode, permissions);
            return;
        }

        permissions = PermissionLimitManager.getInstance().getRequestPermission(permissions);
        if (permissions.length > 0) {

            final Intent intent = new Intent(activity, AllInImeiPermissionRequestActivity.class);
            intent.putExtra(KEY_PERMISSIONS, permissions);
            intent.putExtra(KEY_REQUEST_CODE, requestCode);
            activity.startActivity(intent);
            isStartActivity = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!requestPermission()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here lets the next start call launch again.
        isStartActivity = false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // finish() runs right after scheduling, so the callback runs while this activity is
        // already finishing; it is still passed to AllInSDKClient.
        ThreadUtil.executeUIDelay(new Runnable() {
            @Override
            public void run() {
                AllInSDKClient.onRequestPermissionsResult(AllInImeiPermissionRequestActivity.this, requestCode, permissions, grantResults);

                // An empty result, such as from a cancelled request, is still forwarded but skips
                // saving and logging.
                if (permissions == null || permissions.length <= 0){
                    return;
                }

                for (int i = 0; i < permissions.length; i++) {
                    // Arrays are matched by index, and grantResults is length-checked before the
                    // IMEI is saved.
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
                            && grantResults != null
                            && grantResults.length > i
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //用户同意
                        DataUtil.saveIMEI();
                    }
                    // The try catches failures such as grantResults being null or shorter than
                    // permissions, so one bad entry does not stop the loop.
                    try {
                        HashMap<String,String> parmas = new HashMap<>();
                        // Holds the raw grant code: 0 for PERMISSION_GRANTED, -1 for
                        // PERMISSION_DENIED.
                        parmas.put("result",grantResults[i]+"");
                        parmas.put("permisiion",permissions[i]);
                        Statics.logAllinEvent("allin_sdk_privacy_permission_result", parmas);
                    }catch (Exception e){
                        Flog.d(TAG, "onRequestPermissionsResult callback error!");
                        e.printStackTrace();
                    }

                }
            }
        },200);

        finish();
    }
}
