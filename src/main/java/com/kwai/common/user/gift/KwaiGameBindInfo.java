package com.kwai.common.user.gift;

/**
 * Phone binding the game shows in its own UI. The bind result arrives through the user listener's
 * onBindResult.
 */
public interface KwaiGameBindInfo {

    boolean hasGiftActivity();

    void fetchGiftActivity(KwaiGameGiftListListener listener);

    void getVerifyCodeCustomUI(String phoneNum, KwaiGameVerifyCodeListener listener);

    void bindPhone(String phoneNum, String verifyCode);
}
