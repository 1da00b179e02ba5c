package com.kwai.common.user.login.model;

/**
 * Login token of a black-tag account, kept across launches through PreferenceUtil.
 */
public class BlackTagLoginToken {
    public String userId = "";
    public String token = "";
}
