/*
 * Shows a permission protocol dialog whose size follows the screen orientation and whose
 * description can be refreshed from PermissionModel before it appears. initView inflates the
 * layout named at construction, finds its views by resource name and sizes them with
 * setDialogSize. It also registers an activity lifecycle listener that resizes the dialog on
 * configuration changes and runs the show logic again on resume. showDialogAfterProtocolCallback
 * either waits for a protocol request and fills in the HTML text first, or shows the dialog at
 * once. The listener is removed when the dialog is dismissed or its owner activity is destroyed.
 */
package com.kwai.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.permission.model.PermissionModel;
import com.kwai.common.utils.KwaiUtil;

public class PermissionProtocolDialog extends RemindDialog {

    /**
     * Kept so the dismiss listener can unregister the same instance that initView added.
     */
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    private ViewGroup mRootLayout;
    private ViewGroup mContainerLayout;
    private View mSpaceView;

    public PermissionProtocolDialog(Context context, String rootLayoutName) {
        super(context, rootLayoutName);
    }

    private void setDialogSize() {
        // Returns early if initView has not yet found the root view.
        if (mRootLayout == null) {
            return;
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // Orientation is taken from the current pixel size, so a square screen counts as portrait.
        boolean landScape = screenWidth > screenHeight;
        float density = getContext().getResources().getDisplayMetrics().density;
        Flog.d("PermissionProtocolDialog", "density" + density + "\t" + screenHeight);
        // Reserves dp2px(150) of the screen height outside the container, with a floor of 50 px on
        // very short screens.
        int maxContainerHeight = Math.max(50, screenHeight - KwaiUtil.dp2px(150));
        if (landScape) {
            // The width is the smaller of a fixed dp width and 95% of the screen width. For
            // example, on a screen 1000 px wide the cap is 950 px, so a larger dp2px(505) result
            // is reduced to 950.
            mRootLayout.getLayoutParams().width =
                    Math.min(KwaiUtil.dp2px(505.0f), (int) (screenWidth * 0.95f));
            mContainerLayout.getLayoutParams().height =
                    Math.min(KwaiUtil.dp2px(179.0f), maxContainerHeight);
            mSpaceView.getLayoutParams().width = KwaiUtil.dp2px(30.0f);
        } else {
            mRootLayout.getLayoutParams().width =
                    Math.min(KwaiUtil.dp2px(327.0f), (int) (screenWidth * 0.95f));
            mContainerLayout.getLayoutParams().height =
                    Math.min(KwaiUtil.dp2px(300.0f), maxContainerHeight);
            mSpaceView.getLayoutParams().width = KwaiUtil.dp2px(14.0f);
        }
        mRootLayout.invalidate();
    }

    @Override
    protected void initView(Context context) {
        // Views are looked up by name at run time, so the layout must contain ll_root,
        // sv_container, view_space, tv_title, tv_desc, tv_positive and tv_negative.
        setContentView(ResourceManager.findLayoutByName(context, mRootLayoutName));
        mContainerLayout = (ViewGroup) findViewById(ResourceManager.findIdByName(getContext(), "sv_container"));
        mTitleTV = (TextView) findViewById(ResourceManager.findIdByName(getContext(), "tv_title"));
        mNegativeTV = (TextView) findViewById(ResourceManager.findIdByName(getContext(), "tv_negative"));
        mPositiveTV = (TextView) findViewById(ResourceManager.findIdByName(getContext(), "tv_positive"));
        mRootLayout = (ViewGroup) findViewById(ResourceManager.findIdByName(getContext(), "ll_root"));
        mSpaceView = findViewById(ResourceManager.findIdByName(getContext(), "view_space"));
        mDescTV = (TextView) findViewById(ResourceManager.findIdByName(getContext(), "tv_desc"));

        // Registered for each dialog and removed on dismiss, so later resumes stop showing a
        // dismissed dialog again, or when the owner activity is destroyed with the dialog open.
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                setDialogSize();
            }

            @Override
            public void onResume(Activity activity) {
                super.onResume(activity);
                // Each resume reported to this listener runs the show logic again; its isShowing
                // checks keep the dialog from being shown twice.
                showDialogAfterProtocolCallback();
            }

            @Override
            public void onDestroy(Activity activity) {
                // Destroy events for other activities are ignored, so the listener stays
                // registered until the owner is destroyed or the dialog is dismissed.
                if (activity == getOwnerActivity()) {
                    KwaiGameSDK.removeActivityLifeCycleListener(this);
                }
            }
        };
        KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activityLifeCycleListener != null) {
                    KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
                }
            }
        });

        // Called after the views are found; before that, mRootLayout would be null and the sizing
        // would do nothing.
        setDialogSize();
    }

    @Override
    public RemindDialog setSingleButton() {
        // Hides the negative button together with the spacer beside it, leaving the positive
        // button alone. Returns this so calls can be chained.
        if (mNegativeTV != null) {
            mNegativeTV.setVisibility(View.GONE);
        }
        if (mSpaceView != null) {
            mSpaceView.setVisibility(View.GONE);
        }
        return this;
    }

    public void showDialogAfterProtocolCallback() {
        // If the protocol needs refreshing, showing waits for the request callback. The other
        // branch shows at once unless the owner activity is finishing.
        if (PermissionModel.getInstance().needRefreshProtocol()) {
            PermissionModel.getInstance().requestProtocolContent(new PermissionModel.ProtocolListener() {
                @Override
                public void callback() {
                    String protocolContent = PermissionModel.getInstance().getProtocolContent();
                    if (!TextUtils.isEmpty(protocolContent)) {
                        setDescText(Html.fromHtml(protocolContent));
                        // The overseas text update is applied only after non-empty protocol text
                        // has been set on this dialog.
                        PermissionRemindManager.getInstance().updateOverseaProtocolText(PermissionProtocolDialog.this, false);
                    }

                    Activity activity = getOwnerActivity();
                    // The request may finish after the activity has closed or the dialog has been
                    // shown. Here a null owner activity also blocks showing, unlike the immediate
                    // branch below, where only a finishing owner does.
                    if (activity != null && !activity.isFinishing()) {
                        if (!isShowing()) {
                            show();
                        }
                    }
                }
            });
        } else {
            Activity activity = getOwnerActivity();
            if (activity != null && activity.isFinishing()) {
                return;
            }
            if (!isShowing()) {
                show();
            }
        }
    }
}
