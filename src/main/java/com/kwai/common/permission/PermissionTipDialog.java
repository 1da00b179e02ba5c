/*
 * Builds and shows a non-cancelable single-button dialog with one explanation line per requested
 * permission. requestListener runs when the button is tapped.
 */
package com.kwai.common.permission;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.permission.bean.PermissionBean;
import com.kwai.common.permission.model.PermissionModel;

/**
 * Overseas flow: explains the permissions first (hints from the SDK server, else the permission
 * names); the system request starts only when the user taps the button.
 */
public class PermissionTipDialog extends RemindDialog {

    /**
     * Private, so the dialog is only created through showPermissionTipDialog.
     */
    private PermissionTipDialog(Activity activity) {
        super(activity);
    }

    public static void showPermissionTipDialog(Activity activity, String[] permissions, View.OnClickListener requestListener) {
        // No dialog is shown for a missing or finishing activity. requestListener is then never
        // called, so the permission request does not start.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StringBuilder desc = new StringBuilder();
        if (permissions != null) {
            for (String permission : permissions) {
                PermissionBean.PermissionsBean bean = PermissionModel.getInstance().findPermissionHint(permission);
                // A permission with no hint, or an empty hint, shows its own name instead, e.g.
                // android.permission.CAMERA.
                String text = bean == null || TextUtils.isEmpty(bean.getDesc()) ? permission : bean.getDesc();
                // Newlines go only between lines; a null or empty array gives an empty
                // description.
                if (desc.length() > 0) {
                    desc.append("\n");
                }
                desc.append(text);
            }
        }
        PermissionTipDialog dialog = new PermissionTipDialog(activity);
        dialog.setTitleText("Permissions")
                .setDescText(desc.toString())
                .setPositiveText("OK")
                .setSingleButton()
                .dialogNotCancelable()
                .setPositiveListener(requestListener);
        dialog.show();
    }
}
