package com.kwai.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * The game's Application: hands the app's start and end to the SDK, which sets up its state,
 * plug-ins and start tasks before MainActivity runs.
 */
public class MainApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AllInSDKClient.onAppAttachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AllInSDKClient.onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AllInSDKClient.onAppTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AllInSDKClient.onAppConfigurationChanged(newConfig);
    }
}
