/*
 * ThirdBindRequest tells this a bind's result code and message.
 */
package com.kwai.opensdk.platform;

public interface IBindResponse {
    void onBindResult(int code, String msg);
}
