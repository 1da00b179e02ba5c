/*
 * Headless fragment that relays its host activity's lifecycle to AppLife. injectIfNeededIn adds
 * one instance per activity under a fixed tag. The fragment's create, resume, pause and destroy
 * callbacks are forwarded to the matching AppLife dispatch methods, while start and stop are only
 * logged.
 */
package com.kwai.allin.alive.plugin.life;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.kwai.allin.alive.plugin.log.Log;

public class ReportFragment extends Fragment {

    private static final String REPORT_FRAGMENT_TAG = "com.kwai.allin.alive.plugin.life.report_fragment_tag";

    /**
     * Returns null when no fragment with this tag has been added to the activity.
     */
    public static ReportFragment get(Activity activity) {
        return (ReportFragment) activity.getFragmentManager().findFragmentByTag(
                REPORT_FRAGMENT_TAG);
    }

    public static void injectIfNeededIn(Activity activity) {
        // attach a headless fragment that forwards the activity's lifecycle to AppLife
        FragmentManager manager = activity.getFragmentManager();
        Fragment fragment = manager.findFragmentByTag(REPORT_FRAGMENT_TAG);
        if (fragment == null) {
            Log.d("life", "add report fragment:"+ activity.toString());
            fragment = new ReportFragment();
            manager.beginTransaction().add(fragment, REPORT_FRAGMENT_TAG).commit();
            // Runs the add at once, so a later lookup by tag already finds the fragment and no
            // second copy is added.
            manager.executePendingTransactions();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("life", "onActivityCreated");

        // Any exception thrown by a listener is swallowed here so the fragment's own lifecycle
        // still completes.
        try {
            AppLife.getInstance().onCreate(getActivity());
        }catch (Throwable e){
        }
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
        try {
            AppLife.getInstance().onDestroy(getActivity());
        }catch (Throwable e){
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            AppLife.getInstance().onPause(getActivity());
        }catch (Throwable e){
        }
        Log.d("life", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            AppLife.getInstance().onResume(getActivity());
        }catch (Throwable e){
        }
        Log.d("life", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("life", "onStart");
    }

    @Override
    public void onStop() {
        Log.d("life", "onStop");
        super.onStop();
    }
}
