/*
 * Turns report calls from the game into SDK reporting calls. The calls cover CDN download
 * statistics, free-form events with string parameters, role events built into a ReportModel, and
 * common fields stored in CommonConfig for later reports. Each method reads its values from the
 * JSON object with defaults for missing keys. Bad input is logged and dropped rather than thrown,
 * except where a null argument reaches a method before its try block.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.download.model.DownloadResourceType;
import com.kwai.common.internal.download.model.DownloadStatusType;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBridge extends BaseBridge {

    /**
     * An instance field rather than static, but the class has a single eager instance, so there is
     * one tag in practice.
     */
    private final String TAG = ReportBridge.class.getSimpleName();

    private static ReportBridge sInstance = new ReportBridge();

    private ReportBridge() {

    }

    public static ReportBridge getInstance() {
        return sInstance;
    }

    /**
     * Forwards one CDN download record. Missing strings default to empty and missing numbers to 0.
     */
    public void onCDNResourceDownloadReport(JSONObject data) {
        Flog.d(TAG, "onCDNResourceDownloadReport");
        String downloadId = data.optString("downloadId", "");
        String url = data.optString("url", "");
        String host = data.optString("host", "");
        String ip = data.optString("ip", "");
        String downloadStatus = data.optString("downloadStatus", "");
        String errorMsg = data.optString("errorMsg", "");
        long totalCost = data.optLong("totalCost", 0);
        String resource = data.optString("downloadResource", "");
        long responseCost = data.optLong("responseCost", 0);
        long downloadedSize = data.optLong("downloadedSize", 0);
        long expectedSize = data.optLong("expectedSize", 0);
        int retryCount = data.optInt("retryCount", 0);
        String xksCache = data.optString("xKsCache", "");

        // The status string is compared with each enum's toString. Anything unmatched, including
        // an empty value, is reported as DOWNLOADING.
        DownloadStatusType type = DownloadStatusType.DOWNLOADING;
        if (DownloadStatusType.CANCELLED.toString().equals(downloadStatus)) {
            type = DownloadStatusType.CANCELLED;
        } else if (DownloadStatusType.FAILED.toString().equals(downloadStatus)) {
            type = DownloadStatusType.FAILED;
        } else if (DownloadStatusType.FINISHED.toString().equals(downloadStatus)) {
            type = DownloadStatusType.FINISHED;
        }

        // Only exact "VIDEO" or "IMAGE" text matches. Anything else is reported as UNKOWN.
        DownloadResourceType downloadResourceType = DownloadResourceType.UNKOWN;
        if (DownloadResourceType.VIDEO.toString().equals(resource)) {
            downloadResourceType = DownloadResourceType.VIDEO;
        } else if (DownloadResourceType.IMAGE.toString().equals(resource)) {
            downloadResourceType = DownloadResourceType.IMAGE;
        }

        AllInSDKClient.onCDNResourceDownloadReport(downloadId, url, host, ip, type,
                errorMsg, totalCost, downloadResourceType, responseCost, downloadedSize,
                expectedSize, retryCount, xksCache);

    }

    /**
     * Sends a named event with a flat string map. It stops early when "reportAction" is empty or
     * when "reportParam" is not valid JSON.
     */
    public void report(JSONObject params) {
        Flog.d(TAG, "report: ");
        String reportAction = params.optString("reportAction", "");
        if (TextUtils.isEmpty(reportAction)) {
            Flog.d(TAG, "report: reportAction is null!");
            return;
        }

        String reportParams = params.optString("reportParam", "");
        JSONObject data = null;
        try {
            // "reportParam" is a JSON object encoded as a string, not a nested object. The
            // empty-string default fails to parse, so a missing key also ends the call here.
            data = new JSONObject(reportParams);
        } catch (JSONException e) {
            Flog.e(TAG, "reportParam string to json string error");
            return;
        }

        HashMap<String, String> reportParamMap = new HashMap<>();
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // Each value is stored with toString, so a number 3 becomes "3" and a nested
                // object becomes its JSON text.
                reportParamMap.put(key, data.get(key).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SDKReport.report(reportAction, reportParamMap);
    }

    /**
     * Builds a ReportModel from the "reportModel" object. A missing object makes optJSONObject
     * return null, and the resulting exception is caught below, so nothing is reported.
     */
    public void reportExtraData(JSONObject data) {
        Flog.d(TAG, "reportExtraData!");

        try {
            JSONObject extraData = data.optJSONObject("reportModel");

            int type = extraData.optInt("type", 0);
            String serverName = extraData.optString("serverName", "");
            String serverId = extraData.optString("serverId", "");

            String roleId = extraData.optString("roleId", "");
            String roleName = extraData.optString("roleName", "");
            String roleLevel = extraData.optString("roleLevel", "");
            int roleSex = extraData.optInt("roleSex", 0);
            int rolePower = extraData.optInt("rolePower", 0);

            ReportModel reportModel = new ReportModel();
            // Codes 0–4 set a state, with 2 and 4 both setting LEVEL. Any other code leaves the
            // report type unset on the model.
            if (type == 0) {
                reportModel.setReportType(ReportModel.ROLE.STATE.LOGIN);
            } else if (type == 1) {
                reportModel.setReportType(ReportModel.ROLE.STATE.CREATE);
            } else if (type == 2) {
                reportModel.setReportType(ReportModel.ROLE.STATE.LEVEL);
            } else if (type == 3) {
                reportModel.setReportType(ReportModel.ROLE.STATE.EXIT);
            } else if (type == 4) {
                reportModel.setReportType(ReportModel.ROLE.STATE.LEVEL);
            }
            // Sex codes 0, 1 and 2 map to UNKNOWN, MAN and WOMEN. Other values leave the model's
            // sex unset.
            if (roleSex == 0) {
                reportModel.setRoleSex(ReportModel.ROLE.SEX.UNKNOWN);
            } else if (roleSex == 1) {
                reportModel.setRoleSex(ReportModel.ROLE.SEX.MAN);
            } else if (roleSex == 2) {
                reportModel.setRoleSex(ReportModel.ROLE.SEX.WOMEN);
            }

            reportModel.setServerName(serverName);
            reportModel.setServerId(serverId);
            reportModel.setRoleName(roleName);
            reportModel.setRoleId(roleId);

            reportModel.setRoleLevel(roleLevel);
            reportModel.setRolePower(rolePower);

            AllInSDKClient.reportExtraData(reportModel);
            Flog.d(TAG, "reportExtraData finished!");
        } catch (Exception e) {
            Flog.d(TAG, "reportExtraData date error!");
            e.printStackTrace();
        }
    }

    /**
     * Stores six common report fields in CommonConfig, with missing ones as empty strings. It
     * returns true only if every setter ran without throwing.
     */
    public boolean setCommonReportParam(JSONObject data) {
        Flog.d(TAG, "setCommonReportParam!");
        boolean isSuccess = false;
        try {
            // A missing "commonReport" object gives null here. The next line then throws, and the
            // method returns false without changing CommonConfig.
            JSONObject commonParam = data.optJSONObject("commonReport");
            String userId = commonParam.optString("userId", "");
            String zoneId = commonParam.optString("zoneId", "");
            String serverId = commonParam.optString("serverId", "");
            String scenes = commonParam.optString("scenes", "");
            String extension = commonParam.optString("extension", "");
            String level = commonParam.optString("level", "");

            CommonConfig.getInstance().setUserId(userId);
            CommonConfig.getInstance().setZoneId(zoneId);
            CommonConfig.getInstance().setServerId(serverId);
            CommonConfig.getInstance().setScenes(scenes);
            CommonConfig.getInstance().setExtension(extension);
            CommonConfig.getInstance().setLevel(level);

            Flog.d(TAG, "setCommonReportParam finished!");
            isSuccess = true;
        } catch (Exception e) {

            Flog.d(TAG, "setCommonReportParam date error!");
            e.printStackTrace();
        }
        return isSuccess;

    }
}
