/*
 * Told whether a third-party login was cancelled, failed or succeeded.
 */
package com.kwai.opensdk.platform;

import android.os.Bundle;

public interface ILoginResponse {
    void onCancel(String loginType);

    void onFailed(int errorCode, String errorMsg);

    void onSuccess(String loginType, Bundle bundle);
}
