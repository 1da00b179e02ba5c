package com.kwai.common.user.login.model;

/**
 * Where the login flow stands.
 */
public enum LoginStatusType {
    NONE_LOGIN,
    LOGINING,
    LOGIN_SUCCESS
}
