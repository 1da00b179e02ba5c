/*
 * Builds a full-screen test panel dialog with a header (title plus close icon) over a content area
 * that places a TestSuiteView beside or above a LogView. getInstance keeps one shared dialog until
 * it is dismissed. onCreate reads the orientation, builds the view tree, and registers an SDK
 * activity lifecycle listener whose onConfigurationChanged lays the two panes out again. The
 * dismiss listener unregisters that listener and clears the shared instance. Log text reaches the
 * LogView through the IShowLog callback that addSubView hands to the TestSuiteView.
 */
package com.kwai.allin.testsuite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.allin.testsuite.view.LogView;
import com.kwai.allin.testsuite.view.TestSuiteView;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.KwaiUtil;

public class TestSuiteDialog extends Dialog implements TestSuiteView.IShowLog {
  private static final String TAG = "TestSuiteDialog";
  /**
   * Shared dialog, cleared by the dismiss listener set in onCreate so that the next getInstance
   * builds a fresh one.
   */
  private static TestSuiteDialog instance;
  private LinearLayout mAllView;
  private LinearLayout mContentView;
  private TestSuiteView mTestSuiteView;
  private LogView mLogView;
  private Context mContext;
  /**
   * True when the display was wider than tall at the last check; it decides whether the two panes
   * sit side by side or stacked.
   */
  private boolean mIsLand;
  private ActivityLifeCycleListenerImpl activityLifeCycleListener;

  public TestSuiteDialog(Context context) {
    // Passes cancelable true with no cancel listener, but getInstance turns cancelling off
    // afterwards, so back presses and outside touches do not close it and the header's close icon
    // dismisses it.
    super(context, true, (DialogInterface.OnCancelListener) null);
    this.mContext = context;
  }

  public TestSuiteDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  public static TestSuiteDialog getInstance(Context context) {
    if (instance == null) {
      instance = new TestSuiteDialog(context);
      // Requesting a window feature has to happen before content is set, which is why it runs here
      // ahead of onCreate's setContentView.
      instance.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Dialog的标题
      instance.setCancelable(false);
    }

    return instance;
  }

  /**
   * Each pane gets weight 1 and zero size along the content's orientation, so the two split the
   * space evenly: width 0 side by side in landscape, height 0 stacked in portrait. The margins are
   * 10 raw pixels, not dp.
   */
  private ViewGroup.LayoutParams getParams() {
    LinearLayout.LayoutParams layoutParams;
    if (mIsLand) {
      layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    } else {
      layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
    }
    layoutParams.setMargins(10, 10, 10, 10);
    return layoutParams;
  }

  /**
   * Builds the vertical root: a 48 dp header with the centered title and a top-right close icon,
   * then the content area, which is reused if it already exists before addSubView fills it.
   */
  private void generateView() {
    mAllView = new LinearLayout(mContext);
    LinearLayout.LayoutParams allParam = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    allParam.setMargins(20, 20, 20, 20);
    mAllView.setLayoutParams(allParam);
    mAllView.setBackgroundColor(Color.WHITE);
    mAllView.setOrientation(LinearLayout.VERTICAL);


    RelativeLayout topLayout = new RelativeLayout(mContext);
    RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, dp2px(mContext, 48));
    topLayout.setLayoutParams(rl);
    mAllView.addView(topLayout);

    TextView textView = new TextView(mContext);
    RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    tp.addRule(RelativeLayout.CENTER_IN_PARENT);
    textView.setLayoutParams(tp);
    textView.setText("辅助测试面板");
    textView.setTextColor(Color.BLACK);
    textView.setTextSize(20);
    textView.setGravity(Gravity.CENTER);
    topLayout.addView(textView);

    ImageView closeIv = new ImageView(mContext);
    final int PAD = KwaiUtil.dp2px(5);
    final int WH = KwaiUtil.dp2px(30);
    RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(WH, WH);
    closeIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
    closeIv.setPadding(PAD, PAD, PAD, PAD);
    ivlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    ivlp.setMargins(0, KwaiUtil.dp2px(10), KwaiUtil.dp2px(10), 0);
    closeIv.setLayoutParams(ivlp);
    Bitmap closeBt = TestSuiteUtil.getAssetsBitmap("allin_mock_close.png");
    // If the asset bitmap cannot be loaded the icon stays blank, but tapping it still dismisses.
    if (closeBt != null) {
      closeIv.setImageBitmap(closeBt);
    }
    closeIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    topLayout.addView(closeIv);

    if (mContentView == null) {
      mContentView = new LinearLayout(mContext);
    }

    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    mContentView.setBackgroundColor(Color.WHITE);
    mContentView.setLayoutParams(contentParams);

    mAllView.addView(mContentView);
    addSubView();
  }

  /**
   * Adds the panes in a fixed order, test suite first and log second. Both views are created once
   * and kept, so their state survives a re-layout; orientationChange empties mContentView before
   * calling this again.
   */
  private void addSubView() {
    if (mIsLand) {
      mContentView.setOrientation(LinearLayout.HORIZONTAL);
    } else {
      mContentView.setOrientation(LinearLayout.VERTICAL);
    }

    if (mTestSuiteView == null) {
      mTestSuiteView = new TestSuiteView(mContext);
    }
    mTestSuiteView.setLayoutParams(getParams());
    mTestSuiteView.setIShowLog(this);
    mContentView.addView(mTestSuiteView);

    if (mLogView == null) {
      mLogView = new LogView(mContext);
    }
    mLogView.setLayoutParams(getParams());
    mLogView.setBackgroundColor(Color.parseColor("#e2e2e2"));
    mContentView.addView(mLogView);
  }

  /**
   * Compares pixel width and height; a square display counts as portrait.
   */
  private boolean isLand() {
    return mContext.getResources().getDisplayMetrics().widthPixels >
        getContext().getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * Returns early when the orientation is unchanged; otherwise it rebuilds only the content panes
   * and keeps the header. Before onCreate builds mContentView, a call only records the
   * orientation.
   */
  private void orientationChange() {
    boolean isLand = isLand();
    if (isLand == mIsLand) {
      return;
    }
    mIsLand = isLand;
    if (mContentView != null) {
      mContentView.removeAllViews();
      addSubView();
    }
  }

  /**
   * Example: 48 dp at density 2.0 gives 96 px; the cast drops any fraction.
   */
  public int dp2px(Context context, float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.getResources().getDisplayMetrics());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before generateView, because addSubView and getParams read mIsLand.
    mIsLand = isLand();
    generateView();
    setContentView(mAllView);

    // Rotation is seen through the SDK's activity lifecycle callbacks; the dismiss listener
    // removes this so a dismissed dialog no longer reacts.
    activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
      @Override
      public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Flog.d(TAG, "onConfigurationChanged...........:" + newConfig.orientation);
        orientationChange();
      }
    };

    KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);
    setOnDismissListener(new OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialogInterface) {
        if (activityLifeCycleListener != null) {
          KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
        }

        // Lets the next getInstance create a new dialog, which runs onCreate again and registers a
        // new listener.
        instance = null;
      }
    });
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Rechecks orientation on each start, since the display may have rotated after the views were
    // built.
    orientationChange();
    // Stretching the window to match parent after super.onStart makes the dialog fill the screen
    // instead of wrapping its content.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    getWindow().setAttributes(params);
  }

  @Override
  public void showLog(String data) {
    // Logs sent before onCreate builds the LogView are dropped.
    if (mLogView != null) {
      mLogView.addItemLog(data);
    }
  }
}
