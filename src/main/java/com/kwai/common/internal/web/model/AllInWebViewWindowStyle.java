package com.kwai.common.internal.web.model;

/**
 * FullScreen opens the page in its own activity; Floating adds it as a window over the caller's
 * activity.
 */
public enum AllInWebViewWindowStyle {
    FullScreen,
    Floating
}
