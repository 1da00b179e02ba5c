package com.kwai.common.user;

/**
 * Passport credentials of the logged-in user, filled from the passport-token API. The web pages
 * (feedback, customer service) use them to sign the user in.
 */
public class PassportInfo {
    public int result;
    public String userId = "";
    public String passToken = "";
    public String serviceToken = "";
}
