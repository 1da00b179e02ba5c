package com.kwai.opensdk.kwaigame.client.face;

import android.app.Activity;

/**
 * Receives the WeChat SDK's entry-activity events (request and response objects of that SDK).
 */
public interface IWXHandler {
    void onActivityCreate(Activity activity);

    void onReq(Activity activity, Object baseReq);

    void onResp(Activity activity, Object baseResp);
}
