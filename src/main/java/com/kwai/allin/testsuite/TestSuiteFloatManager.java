/*
 * Shows a draggable floating button over an activity through that activity's WindowManager, as one
 * shared instance. The constructor sizes a container to the button plus a small offset, puts the
 * TestSuiteFloatView at its bottom, and wires touch handling for dragging and click forwarding to
 * a FloatViewClickListener. updateMockCheckState keeps the label and a top-right close icon in
 * step with whether DynamicCheckManager is checking, and that icon turns checking off. show
 * attaches the container, and a lifecycle listener detaches it and clears the instance when the
 * activity is destroyed.
 */
package com.kwai.allin.testsuite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckManager;
import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.allin.testsuite.view.TestSuiteFloatView;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.testsuite.TestSuiteManager;
import com.kwai.common.utils.KwaiUtil;

import java.lang.ref.WeakReference;

public class TestSuiteFloatManager implements View.OnTouchListener, View.OnClickListener {
  private static final String TAG = "TestSuiteFloatManager";
  private static volatile TestSuiteFloatManager instance;
  private FloatViewClickListener mListener;
  private TestSuiteFloatView mFloatView;
  private FrameLayout mFloatContainer;
  /**
   * Touches outside the float pass to the window behind it, and the float never takes key focus,
   * so the activity keeps its input.
   */
  private static int canTouchFlags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
  private WindowManager.LayoutParams mParams;
  private WindowManager mWindowManager;
  private long startTime;
  private long endTime;
  /**
   * Raw screen coordinates of the last position applied to the window, carried between events of
   * one gesture.
   */
  private float lastX;
  private float lastY;
  private float nowX;
  private float nowY;
  private float tranX;
  private float tranY;
  /**
   * Set once an ACTION_MOVE shifts the window by at least one pixel, and reset on each
   * ACTION_DOWN.
   */
  private boolean mDragged;
  private ImageView closeIV;
  /**
   * The container is this much larger than the button in each direction, which leaves room for the
   * close icon at the top right.
   */
  private int CLOSE_IV_OFFSET = KwaiUtil.dp2px(5);
  private int FLOAT_SIZE = KwaiUtil.dp2px(55);
  /**
   * Weak, so the static singleton does not by itself keep the activity alive; the views built on it
   * are released when it is destroyed.
   */
  private WeakReference<Activity> mAct;

  public interface FloatViewClickListener {
    void onClick(View view);
  }

  @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
  private TestSuiteFloatManager(Activity act) {
    mAct = new WeakReference<>(act);
    mWindowManager = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
    mParams = new WindowManager.LayoutParams();

    // Example: at density 2.0 the window is 110 + 10 = 120 px square, and the 110 px button sits
    // at its bottom left.
    mParams.width = FLOAT_SIZE + CLOSE_IV_OFFSET;
    mParams.height = FLOAT_SIZE + CLOSE_IV_OFFSET;
    mParams.flags = canTouchFlags;
    mParams.format = PixelFormat.TRANSLUCENT;
    // With START and TOP gravity, x and y are pixel offsets from the screen's top-left corner;
    // onTouch drags the window by changing them.
    mParams.gravity = Gravity.START | Gravity.TOP;
    mParams.x = 20;
    mParams.y = 20;

    mFloatContainer = new FrameLayout(act);
    mFloatView = new TestSuiteFloatView(act);
    mFloatView.setText(getMockFloatText());
    mFloatContainer.setOnClickListener(this);
    mFloatContainer.setOnTouchListener(this);

    FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(FLOAT_SIZE, FLOAT_SIZE);
    layoutParams.gravity = Gravity.BOTTOM;
    mFloatContainer.addView(mFloatView, layoutParams);
    mFloatContainer.setLayoutParams(mParams);

    updateMockCheckState();
    // The float lives as long as its activity: when that is destroyed, it leaves the window and the
    // singleton goes, so neither keeps the activity.
    KwaiGameSDK.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
      @Override
      public void onDestroy(Activity activity) {
        if (activity == mAct.get()) {
          KwaiGameSDK.removeActivityLifeCycleListener(this);
          if (mFloatContainer.getParent() != null) {
            mWindowManager.removeViewImmediate(mFloatContainer);
          }
          instance = null;
        }
      }
    });
  }

  private void addCloseBtn(Context context) {
    TextView view = new TextView(context);
  }

  /**
   * Creates lazily with a double check under a class lock. The activity passed on later calls is
   * ignored until the first activity's onDestroy clears the instance.
   */
  public static TestSuiteFloatManager getInstance(Activity act) {
    if (instance == null) {
      synchronized (TestSuiteManager.class) {
        if (instance == null) {
          instance = new TestSuiteFloatManager(act);
        }
      }
    }

    return instance;
  }

  /**
   * Never creates an instance; returns null before the first getInstance or after its activity is
   * destroyed.
   */
  public static TestSuiteFloatManager getInstanceMaybeNull() {
    return instance;
  }

  private String getMockFloatText() {
    return DynamicCheckManager.getInstance().isChecking() ? "动态检测中" : "Mock调试";
  }

  /**
   * Adds the close icon once when checking starts and removes it when checking stops, so repeated
   * calls in the same state change nothing. Returns early once the activity is gone, because the
   * icon needs it as context.
   */
  private void updateCloseBtnState() {
    if (mAct == null || mAct.get() == null) {
      Flog.d(TAG, "context is null");
      return;
    }

    Activity act = mAct.get();
    if (DynamicCheckManager.getInstance().isChecking()) {
      if (closeIV == null) {
        closeIV = new ImageView(act);
        int CLOSE_WH = KwaiUtil.dp2px(25);
        FrameLayout.LayoutParams closeIvParams = new FrameLayout.LayoutParams(CLOSE_WH, CLOSE_WH);
        Bitmap closeBt = TestSuiteUtil.getAssetsBitmap("allin_mock_float_close.png");
        if (closeBt != null) {
          closeIV.setImageBitmap(closeBt);
        }

        closeIvParams.gravity = Gravity.RIGHT;
        mFloatContainer.addView(closeIV, closeIvParams);
        closeIV.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // This handler only turns checking off; the icon and label here change on the next
            // updateMockCheckState call.
            DynamicCheckManager.getInstance().setChecking(false);
          }
        });
      }
    } else {
      if (closeIV != null) {
        ViewGroup parent = (ViewGroup) closeIV.getParent();
        if (parent != null) {
          parent.removeView(closeIV);
          closeIV = null;
        }
      }
    }
  }

  public void updateMockCheckState() {
    if (mFloatView != null) {
      mFloatView.setText(getMockFloatText());
    }

    updateCloseBtnState();
  }

  @Override
  public void onClick(View view) {
    if (mListener != null) {
      mListener.onClick(view);
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // The result tells the view whether the event was consumed. MOVE always consumes it, while
    // DOWN never does, so the view can still track the press as a click.
    boolean isMove = false;
    switch (motionEvent.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastX = motionEvent.getRawX();
        lastY = motionEvent.getRawY();
        startTime = System.currentTimeMillis();
        mDragged = false;
        break;
      case MotionEvent.ACTION_MOVE:
        nowX = motionEvent.getRawX();
        nowY = motionEvent.getRawY();

        tranX = nowX - lastX;
        tranY = nowY - lastY;

        // Only the whole-pixel part of each delta is applied; the remainder stays in lastX and
        // lastY for the next move.
        int moveX = (int) tranX;
        int moveY = (int) tranY;
        // Example: lastX 100.0 and raw x 103.7 give tranX 3.7, so the window moves 3 px and lastX
        // becomes 103.0, carrying the 0.7 forward.
        mParams.x += moveX;
        mParams.y += moveY;
        // Needs the container already added by show; updateViewLayout throws for a view not
        // attached to the window manager.
        mWindowManager.updateViewLayout(mFloatContainer, mParams);
        lastX += moveX;
        lastY += moveY;
        if (moveX != 0 || moveY != 0) {
          mDragged = true;
        }
        isMove = true;
        break;
      case MotionEvent.ACTION_UP:
        endTime = System.currentTimeMillis();
        // A press held over 100 ms, or one that moved the button, returns true on ACTION_UP,
        // consuming it so the click listener does not fire. An 80 ms tap still clicks.
        if (endTime - startTime > 100 || mDragged) {
          isMove = true;
        }
        break;
    }

    return isMove;
  }

  /**
   * Replaces any earlier listener, and null stops click forwarding.
   */
  public void setFloatViewClickListener(FloatViewClickListener listener) {
    mListener = listener;
  }

  /**
   * addView throws if the container is already in a window or the activity's window is gone. The
   * error is only logged, so a second show leaves the float as it was.
   */
  public void show() {
    try {
      mWindowManager.addView(mFloatContainer, mParams);
    } catch (Exception e) {
      e.printStackTrace();
      Flog.e(TAG, "show error:" + e.getMessage());
    }
  }

}
