package com.kwai.common.permission;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kwai.common.utils.KwaiUtil;

/**
 * Hint at the top of the screen saying why the permissions being requested are needed. It does
 * not dim the screen or take touches, so the system permission dialog stays usable under it.
 */
public class PermissionHintDialog extends Dialog {

    private final TextView mDescTV;

    public PermissionHintDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = KwaiUtil.dp2px(12);
        mDescTV = new TextView(activity);
        mDescTV.setTextColor(Color.BLACK);
        mDescTV.setTextSize(14);
        mDescTV.setBackgroundColor(Color.WHITE);
        mDescTV.setPadding(padding, padding, padding, padding);
        setContentView(mDescTV);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public PermissionHintDialog setDescText(String desc) {
        mDescTV.setText(desc);
        return this;
    }
}
