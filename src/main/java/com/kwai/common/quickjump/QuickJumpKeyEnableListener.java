package com.kwai.common.quickjump;

/**
 * Answers whether a quick-jump key has a usable configuration.
 */
public interface QuickJumpKeyEnableListener {
    void onKeyEnable(boolean enable);
}
