/*
 * Builds a small confirmation dialog with a fixed prompt and one confirm button. A click on that
 * button is forwarded to whatever listener was last given to setPositiveListener. The constructor
 * builds the view tree once, and onStart resizes the window to wrap it each time the dialog is
 * shown.
 */
package com.kwai.allin.testsuite.dynamiccheck;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.allin.testsuite.TestSuiteConstant;
import com.kwai.common.utils.KwaiUtil;

public class CheckConfirmDialog extends Dialog {
    private View.OnClickListener positiveListener;
    public CheckConfirmDialog(Context context) {
        super(context);
        getWindow();
        // The no-title feature is requested before setContentView below, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // A transparent window background leaves only the white root layout visible, so the 327 dp
        // width set next defines the visible card.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(KwaiUtil.dp2px(327), ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = generateView(context);
        setContentView(contentView, lp);
    }

    private View generateView(Context context) {
        LinearLayout rootView = new LinearLayout(context);
        rootView.setPadding(0, KwaiUtil.dp2px(20), 0, KwaiUtil.dp2px(20));
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        TextView textView = new TextView(context);
        textView.setText("点击确定按钮开始动态检测");
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rootView.addView(textView);
        final Button button = new Button(context);
        button.setText("确定");
        button.setBackgroundColor(TestSuiteConstant.COLOR_BUTTON_BG);
        int padding = KwaiUtil.dp2px(20);
        int padding2 = KwaiUtil.dp2px(5);
        button.setTextColor(Color.WHITE);
        button.setPadding(padding, padding2, padding, padding2);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, KwaiUtil.dp2px(20), 0, 0);
        rootView.addView(button, layoutParams);

        // The click does not dismiss this dialog. It only forwards to positiveListener, and does
        // nothing while that is null.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            }
        });

        return rootView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Window width and height become WRAP_CONTENT, so the window shrinks to the content view,
        // whose width is fixed by the 327 dp layout params from the constructor.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns this dialog so a caller can chain show(), as DynamicCheckDialog does. A later call
     * replaces the earlier listener.
     */
    public Dialog setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }
}
