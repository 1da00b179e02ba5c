package com.kwai.common.user;

/**
 * Answer of a user-info query; the user is null when the query failed.
 */
public interface AllInUserInfoListener {

    void onResult(User user);
}
