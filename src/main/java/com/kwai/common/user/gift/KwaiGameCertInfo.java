package com.kwai.common.user.gift;

/**
 * A real-name certification the game shows in its own UI: the texts to show and the actions the
 * UI can take.
 */
public interface KwaiGameCertInfo {

    String getTitle();

    String getSubTitle();

    String getMessage();

    String getButtonTitle();

    boolean isForceCert();

    boolean hasGiftActivity();

    void doCert(String name, String idCard);

    void closeCert();

    void fetchGiftActivity(KwaiGameGiftListListener listener);
}
