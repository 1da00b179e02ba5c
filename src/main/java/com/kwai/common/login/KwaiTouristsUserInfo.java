package com.kwai.common.login;

/**
 * Account data of a tourist (guest) login.
 */
public class KwaiTouristsUserInfo {
}
