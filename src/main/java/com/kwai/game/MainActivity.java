/*
 * Hosts the Unity player in an activity that creates the player only when the permission-agreement
 * listener registered in onCreate fires. Until then the activity handles lifecycle, focus,
 * configuration, memory and input events itself; afterwards it also forwards them to the player.
 * New intents, activity results, permission results, restarts and configuration changes also go to
 * AllInSDKClient. On API 26 and later, a landscape-shaped measured size of the player view is
 * captured once. Whenever the device is in portrait, that size is reapplied as a fixed layout
 * size; other orientations use match-parent.
 */
package com.kwai.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.game.unisdk.AllInAgent;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class MainActivity extends Activity implements IUnityPlayerLifecycleEvents {
    /**
     * Null until CreateUnityPlayer succeeds; every forwarding method checks it, so events arriving
     * before agreement fall back to the Activity defaults.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Records the window focus state received while the player is still null.
     */
    private boolean hasUnityFocus;

    /**
     * Size captured by saveWidthHeight; zero means not yet captured.
     */
    private  int width;
    private  int height;

    /**
     * Latest Configuration orientation, refreshed in onResume and onConfigurationChanged just
     * before setLayoutParams reads it.
     */
    private  int oriValue = 0;


    // Override this in your custom UnityPlayerActivity to tweak the command line arguments passed to the Unity Android Player
    // The command line arguments are passed as a string
    // @param cmdLine the current command line arguments, may be null
    // @return the modified command line string or null
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    /**
     * Runs on the UI thread from the agree listener. It rewrites the "unity" intent extra with the
     * possibly modified command line before the player is constructed, then makes the player the
     * content view and resumes it. Any exception here closes the activity.
     */
    private void CreateUnityPlayer() {
        // Several agree paths may fire; the game gets one player.
        if (mUnityPlayer != null) {
            return;
        }
        try {
            String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
            getIntent().putExtra("unity", cmdLine);
            Flog.d("UnityActivity", "CreateUnityPlayer hasUnityFocus:" + hasUnityFocus);
            mUnityPlayer = new UnityPlayer(this, this);
            setContentView(mUnityPlayer);
            mUnityPlayer.requestFocus();
            mUnityPlayer.resume();

            // Briefly show a dialog, then hand focus to the player
            Dialog dialog = new Dialog(this);
            dialog.show();
            dialog.dismiss();
            // Tells the player it has focus directly, since the activity's own focus callback may
            // have fired while the player was still null.
            mUnityPlayer.windowFocusChanged(true);
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Stores the measured size only once, on API 26 and later: width and height stay zero until a
     * measurement where width is greater than height. For example, 2340x1080 is stored, while
     * 1080x2340 is skipped and the next call tries again.
     */
    private  void saveWidthHeight(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != mUnityPlayer && (width == 0 || height == 0)) {
                Log.d("MainActivity", "MeasuredWidth = " + mUnityPlayer.getView().getMeasuredWidth() + " MeasuredHeight = " + mUnityPlayer.getView().getMeasuredHeight());
                if (mUnityPlayer.getView().getMeasuredWidth() > mUnityPlayer.getView().getMeasuredHeight()) {
                    width = mUnityPlayer.getView().getMeasuredWidth();
                    height = mUnityPlayer.getView().getMeasuredHeight();
                }
            }
        }
    }

    /**
     * In portrait, pins the player view to the stored landscape size, for example 2340x1080; in
     * any other orientation sets both dimensions to -1, the value of
     * ViewGroup.LayoutParams.MATCH_PARENT. Does nothing until a size has been stored.
     */
    private void setLayoutParams(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != mUnityPlayer && width != 0 && height != 0) {
                Log.d("MainActivity", "ori = " + oriValue);
                if (oriValue == Configuration.ORIENTATION_PORTRAIT) {
                    Log.d("MainActivity", "myWidth = " + width + " myHeight = " + height);
                    mUnityPlayer.getView().getLayoutParams().width = width;
                    mUnityPlayer.getView().getLayoutParams().height = height;
                } else {
                    Log.d("MainActivity", "myWidth = " + -1 + " myHeight = " + -1);
                    mUnityPlayer.getView().getLayoutParams().width = -1;
                    mUnityPlayer.getView().getLayoutParams().height = -1;
                }

            }
        }
    }


    // Setup activity layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set on the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // 2 * 1000 * 60 * 60 * 24 is 172,800,000, which is two days when counted in milliseconds.
        PermissionLimitManager.getInstance().setPermissionLimitTime(2 * 1000 * 60 * 60 * 24);

        // The player is not created in onCreate; it is created only when this agreement callback
        // fires. Registering the listener before initSDK means an agreement reported during
        // initialization already finds it.
        AllInSDKClient.setPermissionListener(new PermissionRemindManager.PermissionAgreeClickListener() {
            @Override
            public void onAgree() {
                Flog.d("UnityActivity", "Permission onAgree");
                // Some agree paths call back on the caller's thread; the player is made on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CreateUnityPlayer();
                    }
                });
            }
        });

        AllInAgent.initSDK(getApplicationContext());
    }

    // When Unity player unloaded move task to background
    @Override
    public void onUnityPlayerUnloaded() {
        // Keeps the activity alive but sends its whole task to the background.
        moveTaskToBack(true);
    }

    // Callback before Unity player process is killed
    @Override
    public void onUnityPlayerQuitted() {
        // Ends the app's own process once Unity reports that it has quit.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keep the latest intent available and pass it on to the player
        setIntent(intent);
        if (mUnityPlayer != null) {
            mUnityPlayer.newIntent(intent);
        }

        // The SDK receives the intent even when no player exists yet.
        AllInSDKClient.onNewIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        try {
            if (mUnityPlayer != null) {
                // Exceptions from destroy are swallowed so super.onDestroy still runs.
                mUnityPlayer.destroy();
            }
        } catch (Exception e) { }

        super.onDestroy();
    }

    // onPause()/onResume() are forwarded to UnityPlayer.
    @Override
    protected void onPause() {
        super.onPause();

        try {
            if (mUnityPlayer != null) {
                mUnityPlayer.pause();
            }
        } catch (Exception e) { }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Orientation is read first because setLayoutParams branches on it. saveWidthHeight
            // runs before setLayoutParams because the latter does nothing until a size is stored.
            this.oriValue = getResources().getConfiguration().orientation;
            saveWidthHeight();
            setLayoutParams();

            if (mUnityPlayer != null) {
                mUnityPlayer.resume();
            }
        } catch (Exception e) { }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            this.oriValue = getResources().getConfiguration().orientation;
            setLayoutParams();

            if (mUnityPlayer != null) {
                mUnityPlayer.configurationChanged(newConfig);
            }
        } catch (Exception e) { }

        // Outside the try, so the SDK hears of the change even if a player call throws.
        AllInSDKClient.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (hasFocus) {
                // Each focus gain retries the one-time size capture and reapplies the layout for
                // the current orientation.
                saveWidthHeight();
                setLayoutParams();
            }

            if (mUnityPlayer == null) {
                hasUnityFocus = hasFocus;
            }

            if (mUnityPlayer != null) {
                mUnityPlayer.windowFocusChanged(hasFocus);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The default dispatch does not route ACTION_MULTIPLE events to onKeyDown or onKeyUp, so
        // they are injected into the player here. Other actions reach the overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            if (mUnityPlayer != null) {
                return mUnityPlayer.injectEvent(event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * While the player exists, it receives every key and motion event and the result of
     * injectEvent is returned; before that, the Activity default handles them.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)       { if (mUnityPlayer != null) return mUnityPlayer.injectEvent(event); return super.onKeyUp(keyCode, event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)     { if (mUnityPlayer != null) return mUnityPlayer.injectEvent(event); return super.onKeyDown(keyCode, event); }
    @Override public boolean onTouchEvent(MotionEvent event)            { if (mUnityPlayer != null) return mUnityPlayer.injectEvent(event); return super.onTouchEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)    { if (mUnityPlayer != null) return mUnityPlayer.injectEvent(event); return super.onGenericMotionEvent(event); }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded here, whereas onLowMemory below forwards
        // unconditionally.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            try {
                if (mUnityPlayer != null) {
                    mUnityPlayer.lowMemory();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AllInSDKClient.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Informs the SDK each time the activity restarts after being stopped.
        AllInSDKClient.onRestart(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        try {
            if (mUnityPlayer != null) {
                mUnityPlayer.lowMemory();
            }
        } catch (Exception e) { }
    }
}
