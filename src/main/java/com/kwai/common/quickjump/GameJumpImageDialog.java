/*
 * Shows a bitmap in a centered dialog with a close icon and a check row that the user can toggle,
 * and sizes the dialog from the bitmap's aspect ratio and the current screen. The constructor
 * inflates the layout, wires the views and registers an activity lifecycle listener, so each
 * configuration change re-runs the sizing. Dismissing the dialog calls the proxy dismiss listener
 * and then unregisters that lifecycle listener. Callers chain the setters, which return the
 * dialog, and read isRepeatCheck and getCloseType afterwards.
 */
package com.kwai.common.quickjump;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.view.AspectCornerLayout;

public class GameJumpImageDialog extends Dialog {

    private static final String TAG = "GameJumpImageDialog";
    /**
     * Starts at 1 and changes only through setCloseType; within this class only getCloseType reads
     * it.
     */
    private int closeType = 1;
    private ImageView imageIV;
    private ImageView ivCheck;
    private View.OnClickListener onCheckListener;
    private AspectCornerLayout rootLayout;

    /**
     * The style and layout are looked up by resource name from the owner activity. initView must
     * run after setContentView, because it finds its views inside the inflated layout.
     */
    public GameJumpImageDialog(Activity ownerActivity) {
        super(ownerActivity, ResourceManager.findStyleId(ownerActivity, "kwai_dialog"));
        setOwnerActivity(ownerActivity);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(ResourceManager.findLayoutByName(ownerActivity, "kwai_quick_jump_dialog"));
        initView();
        // Registration lasts from construction until dismiss, or until the owner activity is
        // destroyed. Each configuration change resizes the dialog to the new screen size.
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
                setDialogSize();
            }

            @Override
            public void onDestroy(Activity activity) {
                if (activity == getOwnerActivity()) {
                    KwaiGameSDK.removeActivityLifeCycleListener(this);
                }
            }
        };
        KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);

        // A Dialog keeps only one dismiss listener, so this is the only place a dismiss removes
        // the lifecycle listener. Callers go through setProxyDismissListener; calling
        // setOnDismissListener from outside would replace this listener and leave the lifecycle
        // listener registered.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
                if (activityLifeCycleListener != null) {
                    KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
                }
            }
        });

    }

    private DialogInterface.OnDismissListener onDismissListener;

    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    private ViewGroup checkLayout;

    /**
     * The check row and the close icon must exist in the layout, since their click listeners are
     * set without a null check; the image view may be absent, as setBitmap and setClickListener
     * test it for null.
     */
    private void initView() {
        rootLayout = findViewById(ResourceManager.findIdByName(getContext(),
                "root_layout"));
        checkLayout = findViewById(ResourceManager.findIdByName(getContext(),
                "ll_check_layout"));
        ivCheck = findViewById(ResourceManager.findIdByName(getContext(),
                "iv_check"));
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row and the icon get the same selected state, so both draw it. isRepeatCheck
                // reads the icon, and the caller's listener runs after the toggle, so it sees the
                // new state.
                boolean newSelect = !ivCheck.isSelected();
                ivCheck.setSelected(newSelect);
                v.setSelected(newSelect);
                if (onCheckListener != null) {
                    onCheckListener.onClick(v);
                }
            }
        });

        KwaiUtil.dp2px(15.0f);
        imageIV = findViewById(ResourceManager.findIdByName(getContext(),
                "iv_image"));
        ImageView closeIV = findViewById(ResourceManager.findIdByName(getContext(),
                "iv_close"));
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() goes on to dismiss the dialog, so the dismiss listener set in the
                // constructor still runs and unregisters the lifecycle listener.
                cancel();
            }
        });
    }

    /**
     * Width divided by height. 0 means no usable bitmap has been set, and setDialogSize then picks
     * a default.
     */
    private float aspectRatio;

    /**
     * Aims for 80% of the screen width, and shrinks to fit the screen height less a 10 dp margin
     * when that width would make the dialog too tall. In portrait 1080x2400 with ratio 0.8, the
     * target is 864, and 864 / 0.8 = 1080 fits under 2400, so it stays 864. In landscape 2400x1080
     * with ratio 1.6, the target 1920 needs height 1200 > 1080, so the width becomes (1080 -
     * dp2px(10)) * 1.6.
     */
    private void setDialogSize() {
        if (rootLayout != null) {
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
            boolean isLandscape = screenWidth > screenHeight;
            // The default is chosen once, from the orientation at the first sizing. A later
            // rotation keeps it until setBitmap supplies a ratio.
            if (aspectRatio == 0) {
                aspectRatio = isLandscape ? 1.6f : 0.8f;
            }
            int targetWidth = (int) (screenWidth * 0.8f);

            if ((targetWidth / aspectRatio) > screenHeight) {
                targetWidth = (int) ((screenHeight - KwaiUtil.dp2px(10.0f))
                        * aspectRatio);
            }

            rootLayout.setWidth(targetWidth);
            rootLayout.setAspectRatio(aspectRatio);
            rootLayout.invalidate();
        }
    }

    public int getCloseType() {
        return this.closeType;
    }

    public boolean isRepeatCheck() {
        return ivCheck.isSelected();
    }

    /**
     * When the window gains focus but the decor view still measures zero in either dimension, a
     * layout pass is requested so the dialog gets real bounds.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Window window = getWindow();
        if (hasFocus && window != null) {
            View view = window.getDecorView();
            if (view.getHeight() == 0 || view.getWidth() == 0) {
                view.requestLayout();
            }
        }
    }

    /**
     * A null bitmap, or a missing image view, changes nothing and skips resizing. An 800x500
     * bitmap gives ratio 1.6; a bitmap with a zero side is still shown but keeps the earlier
     * ratio.
     */
    public GameJumpImageDialog setBitmap(Bitmap bitmap) {
        if (imageIV != null && bitmap != null) {
            imageIV.setImageBitmap(bitmap);
            if (bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                aspectRatio = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                Flog.d(TAG, "setAspectRatio: " + aspectRatio);
            }
            setDialogSize();
        }

        return this;
    }

    public GameJumpImageDialog setCheckLayoutVisibility(boolean visibility) {
        if (checkLayout != null) {
            checkLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public GameJumpImageDialog setCheckListener(View.OnClickListener onCheckListener) {
        this.onCheckListener = onCheckListener;
        return this;
    }

    /**
     * A null listener is ignored, so this cannot remove a listener set earlier.
     */
    public GameJumpImageDialog setClickListener(View.OnClickListener onClickListener) {
        if (imageIV != null && onClickListener != null) {
            imageIV.setOnClickListener(onClickListener);
        }
        return this;
    }

    public void setCloseType(int closeType) {
        this.closeType = closeType;
    }

    /**
     * Stored for the constructor's dismiss listener, which calls it before unregistering the
     * lifecycle listener.
     */
    public GameJumpImageDialog setProxyDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }
}
