/*
 * Generic one-method callback that delivers a result of type T.
 */
package com.kwai.allin.alive.listener;

public interface OnResult<T> {
    void onResult(T result);
}
