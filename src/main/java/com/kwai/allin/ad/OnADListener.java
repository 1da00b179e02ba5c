package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

/**
 * Callback of one ad request. Channel adapters call the "Did" methods, which report the event and
 * then call the game-facing method of the same name (onAdLoad, onAdShow, onAdClick, onAdClose).
 * The request's sequence id, position, scene and start time travel with the listener for reports.
 */
public abstract class OnADListener {
    String seq = "";
    String position = "";
    String scene = "";
    long startTimestamp;

    public String getSeq() {
        return seq;
    }

    public String getPosition() {
        return position;
    }

    public String getScene() {
        return scene;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public void onAdDidLoad(int type, int callFrom, String channel, String slotId, int code, String msg, ADHandler handler) {
        Log.d("listener", "load " + channel + "/" + slotId + " type:" + type + " code:" + code + " msg:" + msg);
        Log.reportLoad(code == ADCode.SUCCESS ? "ad_load_success" : "ad_load_fail", callFrom, type, slotId, channel);
        onAdLoad(channel, slotId, code, msg, handler);
    }

    public void onAdDidShow(int type, int callFrom, String channel, String slotId) {
        Log.reportLoad("ad_show", callFrom, type, slotId, channel);
        onAdShow(channel, slotId);
    }

    public void onAdDidClick(int type, int callFrom, String channel, String slotId) {
        Log.reportLoad("ad_click", callFrom, type, slotId, channel);
        onAdClick(channel, slotId);
    }

    public void onAdDidClose(int type, int callFrom, String channel, String slotId) {
        Log.reportLoad("ad_close", callFrom, type, slotId, channel);
        onAdClose(channel, slotId);
    }

    public void onAdLoad(String channel, String slotId, int code, String msg, ADHandler handler) {
    }

    public void onAdShow(String channel, String slotId) {
    }

    public void onAdClick(String channel, String slotId) {
    }

    public void onAdClose(String channel, String slotId) {
    }
}
