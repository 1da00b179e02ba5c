/*
 * Converts the certification object of the login answer to and from JSON using four keys.
 * toCertificationInfo and toJson use the same keys, so JSON written by one reads back through the
 * other.
 */
package com.kwai.common.antiaddict;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name certification state from the login answer: whether the user is certified, whether to
 * remind them, whether the reminder may be closed, and its message.
 */
public class CertificationInfo {
    private boolean certificate;
    private boolean remind;
    /**
     * Defaults to true both here and when the key is absent in toCertificationInfo, so a missing
     * flag leaves the reminder closable.
     */
    private boolean canClose = true;
    private String message = "";

    public static CertificationInfo toCertificationInfo(JSONObject json) {
        CertificationInfo info = new CertificationInfo();
        // optBoolean gives false for a missing key, so an absent flag means not certified and no
        // reminder.
        info.certificate = json.optBoolean("certificate");
        info.remind = json.optBoolean("remind");
        info.canClose = json.optBoolean("canClose", true);
        // optString gives an empty string for a missing key, so message stays non-null after
        // parsing.
        info.message = json.optString("message");
        return info;
    }

    public static String toJson(CertificationInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("certificate", info.certificate);
            json.put("remind", info.remind);
            json.put("canClose", info.canClose);
            json.put("message", info.message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String getCertificateMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }
}
