/*
 * Value object for the anti-addiction status, turned to and from JSON: toAddictionInfo reads the
 * eight keys and toJSONObject writes the same keys back. Missing keys read as zero, false or empty
 * text, except canClose, which reads as true.
 */
package com.kwai.common.antiaddict;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Anti-addiction status of the logged-in player. The JSON keys (toJSONObject, toAddictionInfo and
 * the server's status answer) are the field names.
 */
public class AddictionInfo {
    private int status;
    private int remindStatus;
    private int remindWay;
    /**
     * Starts empty rather than null, matching what toAddictionInfo gives for a missing key.
     */
    private String message = "";
    private int interval;
    private long gameTimeLeft;
    /**
     * True both here and in toAddictionInfo, so a status without this key lets the notice be
     * dismissed.
     */
    private boolean canClose = true;
    private boolean anonymous;

    /**
     * json must not be null. Wrongly typed values fall back too, e.g. "status":"x" gives 0, while
     * "status":"3" gives 3.
     */
    public static AddictionInfo toAddictionInfo(JSONObject json) {
        AddictionInfo info = new AddictionInfo();
        info.status = json.optInt("status");
        info.remindStatus = json.optInt("remindStatus");
        info.remindWay = json.optInt("remindWay");
        info.message = json.optString("message");
        info.interval = json.optInt("interval");
        info.gameTimeLeft = json.optLong("gameTimeLeft");
        info.canClose = json.optBoolean("canClose", true);
        info.anonymous = json.optBoolean("anonymous");
        return info;
    }

    /**
     * A null message is dropped by put, so a round trip through toAddictionInfo turns it into an
     * empty string.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("remindStatus", remindStatus);
            json.put("remindWay", remindWay);
            json.put("message", message);
            json.put("interval", interval);
            json.put("gameTimeLeft", gameTimeLeft);
            json.put("canClose", canClose);
            json.put("anonymous", anonymous);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public int getRemindWay() {
        return remindWay;
    }

    public void setRemindWay(int remindWay) {
        this.remindWay = remindWay;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Seconds until the status should be synced again; 0 means no further sync.
     */
    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public long getGameTimeLeft() {
        return gameTimeLeft;
    }

    public void setGameTimeLeft(long gameTimeLeft) {
        this.gameTimeLeft = gameTimeLeft;
    }

    /**
     * False when the player may not go on: the notice cannot be dismissed and the player is
     * logged out.
     */
    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    @Override
    public String toString() {
        // The same text as toJSONObject, so it can be parsed and read back with toAddictionInfo.
        return toJSONObject().toString();
    }
}
