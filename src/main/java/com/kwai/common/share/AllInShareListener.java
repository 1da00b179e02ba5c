package com.kwai.common.share;

/**
 * Result of a third-party share: code 0 is success, other codes are errors.
 */
public interface AllInShareListener {
    void onResult(int code, String msg);
}
