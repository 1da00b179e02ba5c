package com.kwai.common.mock.user.bean;

/**
 * One third-party account bound to the user, as listed in the user-info answer.
 */
public class PlatformAccountBean {
}
