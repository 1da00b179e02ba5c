/*
 * Immutable bundle of the activity, login type and scope for one third-party login. It only
 * carries these values and checks none of them for null.
 */
package com.kwai.opensdk.platform;

import android.app.Activity;

import com.kwai.opensdk.allin.login.KwaiLoginType;

/**
 * One third-party login: which platform, from which activity, with which scope.
 */
public class ThirdLoginRequest {
    private final Activity activity;
    private final KwaiLoginType loginType;
    private final String scope;

    public ThirdLoginRequest(Activity activity, KwaiLoginType loginType, String scope) {
        this.activity = activity;
        this.loginType = loginType;
        this.scope = scope;
    }

    public Activity getActivity() {
        return activity;
    }

    public KwaiLoginType getLoginType() {
        return loginType;
    }

    public String getScope() {
        return scope;
    }
}
