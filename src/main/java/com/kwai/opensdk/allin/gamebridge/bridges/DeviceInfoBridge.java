/*
 * Answers game queries for device details by delegating each call to DataUtil or NetworkUtil.
 * Every method ignores its JSON argument, which receiveCommand's one-argument invoke requires.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.GlobalData;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;

import org.json.JSONObject;

public class DeviceInfoBridge extends BaseBridge {

    private static DeviceInfoBridge INSTANCE = new DeviceInfoBridge();

    private DeviceInfoBridge() {

    }

    public static DeviceInfoBridge getInstance() {
        return INSTANCE;
    }


    /**
     * Numeric results reach the game as decimal text when they are returned through
     * receiveCommand's return path.
     */
    public long getFreeDiskSpace(JSONObject jsonObject) {
        return DataUtil.getResidueDisk();
    }

    public long getAppMemory(JSONObject jsonObject) {
        return DataUtil.getAppMemory();
    }

    public String getCPUName(JSONObject jsonObject) {
        return DataUtil.getCpuModel();
    }

    public long getTotalDiskSpace(JSONObject jsonObject) {
        return DataUtil.getAllDisk();
    }


    /**
     * IMSI and carrier lookups take the application context from GlobalData.
     */
    public String getImsi(JSONObject jsonObject) {
        return NetworkUtil.getIMSI(GlobalData.getContext());
    }

    public String getImei(JSONObject jsonObject) {
        return DataUtil.getIMEI();
    }

    public String getSystemVersion(JSONObject jsonObject) {
        return DataUtil.getSystemVersion();
    }

    public String getMobileOperators(JSONObject jsonObject) {
        return NetworkUtil.getISP(GlobalData.getContext());
    }

    public long getTotalMemory(JSONObject jsonObject) {
        return DataUtil.getAllMemory();
    }
}
