/*
 * Generic result callback: the value on success, otherwise a code and message.
 */
package com.kwai.common;

public interface ICallback<T> {
    void onSuccess(T t);

    void onError(int code, String msg);
}
