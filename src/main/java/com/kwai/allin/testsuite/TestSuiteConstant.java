/*
 * Each constant is a packed ARGB int whose alpha byte is 0xFF, so every colour is fully opaque.
 */
package com.kwai.allin.testsuite;

/**
 * Colours of the test-suite panels (ARGB).
 */
public class TestSuiteConstant {
    public static final int COLOR_BUTTON_BG = 0xFFFF5000;
    public static final int COLOR_CONTAINER_BG = 0xFFF5F5F5;
    public static final int COLOR_DIVIDER_BG = 0xFFCCCCCC;
    public static final int COLOR_LOG_SUCCESS = 0xFF2E7D32;
    public static final int COLOR_LOG_FAIL = 0xFFD32F2F;
}
