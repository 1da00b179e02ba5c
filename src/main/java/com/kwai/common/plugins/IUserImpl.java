package com.kwai.common.plugins;

import android.app.Activity;

import com.kwai.common.plugins.interfaces.IUser;

/**
 * Base of the user plug-ins. A plug-in lists the method names it supports in methods (from its
 * static block); the other user methods do nothing here.
 */
public abstract class IUserImpl implements IUser {

    protected static String[] methods;

    public boolean isMethodSupport(String method) {
        if (methods == null) {
            return false;
        }
        for (String name : methods) {
            if (name.equals(method)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void logoffAccount() {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showFloat(Activity activity) {
    }

    @Override
    public void hideFloat(Activity activity) {
    }

    @Override
    public void showAccountCenter(Activity activity) {
    }

    @Override
    public void realNameRegister() {
    }
}
