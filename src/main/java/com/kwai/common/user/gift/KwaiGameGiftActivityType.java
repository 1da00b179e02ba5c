package com.kwai.common.user.gift;

/**
 * Gift activities the game can ask about.
 */
public enum KwaiGameGiftActivityType {
    BIND_PHONE
}
