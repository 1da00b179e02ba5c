package com.kwai.common.user.gift;

/**
 * Answer of getActivitySwitch: whether the gift activity is switched on.
 */
public interface KwaiGameActivitySwitchListener {

    void onResult(boolean activitySwitch);
}
