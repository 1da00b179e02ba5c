/*
 * Shows a full-screen panel that lists dynamic check results and lets the user start or stop
 * checking. One instance is kept in a static field: getInstance creates it and dismissal clears
 * it, so DynamicCheckManager can reach the open panel through getInstanceMaybeNull and push rows
 * into its DynamicCheckView. The view tree is built in onCreate, so that view stays null until the
 * dialog is first shown. A lifecycle listener, registered in the constructor and removed on
 * dismiss, keeps the list's orientation in step with configuration changes. Starting a check goes
 * through a confirmation dialog that persists the checking flag and then ends the process.
 */
package com.kwai.allin.testsuite.dynamiccheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.allin.testsuite.TestSuiteConstant;
import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.allin.alive.util.ThreadUtil;

public class DynamicCheckDialog extends Dialog {
    private Context mContext;
    private DynamicCheckView dynamicCheckView;
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;
    /**
     * Holds the open dialog. It is set by getInstance and reset to null in the dismiss listener,
     * so the next getInstance builds a fresh dialog.
     */
    private static DynamicCheckDialog INSTANCE;
    public DynamicCheckDialog(Context context) {
        super(context);
        // FLAG_NOT_FOCUSABLE keeps this dialog window from taking input focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉自带标题栏
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        mContext = context;
        // Dismissal both clears the singleton and unregisters the lifecycle listener, so a
        // dismissed dialog no longer receives configuration callbacks and is not returned by
        // getInstance.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                INSTANCE = null;
                if (activityLifeCycleListener != null) {
                    KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
                    activityLifeCycleListener = null;
                }
            }
        });

        // On each configuration change this listener re-reads the landscape state from the
        // dialog's context and passes it to the check view.
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                orientationChange(TestSuiteUtil.isLand(getContext()));
            }
        };
        KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);

    }

    private View generateView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int margin20 = KwaiUtil.dp2px(20);
        int margin5 = KwaiUtil.dp2px(5);
        linearLayout.setPadding(margin20, margin5, margin20, margin5);
        linearLayout.addView(getTitleView(context));
        // The check view gets weight 1 and zero height in getDynamicCheckView, so it takes
        // whatever height the title bar and the button leave.
        linearLayout.addView(getDynamicCheckView(context));
        linearLayout.addView(getStartCheckView(context));
        return linearLayout;
    }

    /**
     * The label reflects the manager's flag at the moment of the call: the stop label while
     * checking, otherwise the start label.
     */
    private String getDynamicBtnTest(){
        return DynamicCheckManager.getInstance().isChecking()? "停止检测": "开始检测";
    }

    private View getDynamicCheckView(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        dynamicCheckView = new DynamicCheckView(context);
        dynamicCheckView.setViewOrientation(TestSuiteUtil.isLand(context));
        dynamicCheckView.setLayoutParams(layoutParams);
        return dynamicCheckView;
    }

    /**
     * Reuses any existing instance, so the context passed here is ignored unless no dialog is
     * currently held.
     */
    public static DynamicCheckDialog getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new DynamicCheckDialog(context);
        }
        return INSTANCE;
    }

    /**
     * Returns null when no dialog has been created since the last dismiss, so callers must check
     * the result.
     */
    public static DynamicCheckDialog getInstanceMaybeNull() {
        return INSTANCE;
    }

    private View getStartCheckView(Context context) {
        final Button button = new Button(context);
        button.setText(getDynamicBtnTest());
        int margin10 = KwaiUtil.dp2px(10);
        int margin5 = KwaiUtil.dp2px(5);
        button.setPadding(margin10, margin5, margin10, margin5);
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        button.setLayoutParams(layoutParams);
        button.setTextColor(Color.WHITE);
        // topMargin is set on the same params object already attached to the button, so it still
        // takes effect at layout.
        layoutParams.topMargin = KwaiUtil.dp2px(10);
        button.setBackgroundColor(TestSuiteConstant.COLOR_BUTTON_BG);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DynamicCheckManager.getInstance().isChecking()) {
                    DynamicCheckManager.getInstance().setChecking(false);
                    button.setText(getDynamicBtnTest());
                } else {
                    showConfirmDialog();
                }
            }
        });
        return button;
    }

    private View getTitleView(Context context) {
        //标题栏
        RelativeLayout linearLayout = new RelativeLayout(mContext);
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KwaiUtil.dp2px(48)));

        TextView textView = new TextView(mContext);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(titleLayoutParams);
        textView.setText("Mock母包动态检测");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(20);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(textView);


        //关闭按钮
        ImageView imageView = new ImageView(mContext);
        int size = KwaiUtil.dp2px(30);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        // Padding and margins here are raw pixel values; they are not converted through dp2px like
        // the 30 dp size.
        imageView.setPadding(5, 5, 5, 5);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 10, 10, 0);
        imageView.setLayoutParams(layoutParams);
        // If the asset bitmap cannot be loaded, the close button stays as an empty but still
        // clickable 30 dp area.
        Bitmap closeBitmap = TestSuiteUtil.getAssetsBitmap("allin_mock_close.png");
        if (closeBitmap != null) {
            imageView.setImageBitmap(closeBitmap);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        linearLayout.addView(imageView);
        return linearLayout;
    }

    private void orientationChange(boolean land) {
        dynamicCheckView.setViewOrientation(land);
    }

    private void showConfirmDialog() {
        new CheckConfirmDialog(getContext()).setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setChecking(true) writes the flag to preferences before the process is killed.
                // On the next start, DynamicCheckManager reads the flag back as checking and
                // resets the stored value to false, so checking lasts for one process run.
                DynamicCheckManager.getInstance().setChecking(true);
                // Process.killProcess on the app's own pid ends the whole app once the 300 delay
                // given to ThreadUtil.executeUIDelay has passed.
                ThreadUtil.executeUIDelay(new Runnable() {
                    @Override
                    public void run() {
                        Process.killProcess(Process.myPid());
                    }
                }, 300);
            }
        }).show();
    }

    /**
     * Returns null until onCreate has run, which is why DynamicCheckManager checks the result
     * before use.
     */
    public DynamicCheckView getDynamicCheckView() {
        return dynamicCheckView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is built here rather than in the constructor, so dynamicCheckView exists only
        // once the dialog has been shown.
        setContentView(generateView(mContext));

    }

    @Override
    protected void onStart() {
        super.onStart();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the window to fill its parent each time the dialog starts, replacing the
        // default dialog size.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

}
