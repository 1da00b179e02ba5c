package com.kwai.common.quickjump;

/**
 * Result of a quick jump; codes are the GameJumpManager.ERROR_CODE_* values.
 */
public interface QuickJumpListener {
    void result(int errorCode, String msg);
}
