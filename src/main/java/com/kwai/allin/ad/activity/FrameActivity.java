/*
 * Shows an empty activity and passes its create, resume, pause and finish callbacks to one
 * listener held in a static field. startActivity launches it and stores the listener, the
 * lifecycle overrides notify it, and release lets outside code close the current instance through
 * a weak reference.
 */
package com.kwai.allin.ad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.lang.ref.WeakReference;

public class FrameActivity extends Activity {
    private static ActivityListener mListener;
    private static WeakReference<Activity> mCurrentActivity;
    public interface ActivityListener {
        void onCreate(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onFinish(Activity activity);
    }

    public static boolean startActivity(Activity context, ActivityListener listener) {
        if (context != null) {
            context.startActivity(new Intent(context, FrameActivity.class));
            // The listener is static, so a second call replaces the earlier caller's listener for
            // whatever instance is running.
            mListener = listener;
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        if (mListener != null) {
            mListener.onCreate(this);
        }
        // Held weakly so this static field does not keep a finished activity in memory; release
        // reads it.
        mCurrentActivity = new WeakReference<Activity>(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mListener != null) {
            mListener.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mListener != null) {
            mListener.onPause(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mListener != null) {
            mListener.onFinish(this);
        }
        // Cleared after onFinish, so the onPause that follows finishing is not forwarded and the
        // listener is not kept.
        mListener = null;
    }

    public static void release(){
        if(mCurrentActivity != null){
            Activity activity = mCurrentActivity.get();
            if(activity != null && !activity.isFinishing()){
                activity.finish();
                mCurrentActivity.clear();
            }
        }
    }
}
