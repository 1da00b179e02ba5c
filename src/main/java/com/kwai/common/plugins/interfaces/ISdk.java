/*
 * Contract of the channel SDK plug-in: report channel and version, initialise at application and
 * activity start, handle exit through a listener, and answer needHostingAddictionByAllIn.
 */
package com.kwai.common.plugins.interfaces;

import android.app.Application;

import com.kwai.common.AllInExitListener;

/**
 * The channel SDK plug-in.
 */
public interface ISdk {
    String getChannel();

    String getVersion();

    void initSDK(Application context);

    boolean needHostingAddictionByAllIn();

    boolean onExit(AllInExitListener listener);

    void onInit();
}
