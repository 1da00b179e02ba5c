/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.model;

/**
 * The host's answers on which device data the SDK may use. This stand-in reads no device data.
 */
public abstract class VCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public VLocation getLocation() {
        return null;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getImei() {
        return "";
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanPersonalRecommend() {
        return true;
    }
}
