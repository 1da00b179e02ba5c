/*
 * Collects device, network, scene and picture settings data and sends each as a named SDK report
 * event, all gated by one on/off flag. The constructor starts a PerformanceReportTask worker and
 * hooks SDK lifecycle callbacks. On init it first resends data cached in shared preferences, then
 * sends device info, and login sends device info again. Config sync reads the global config to set
 * the flag and the worker's print and report intervals. When the main activity is destroyed, the
 * worker's FPS and performance maps are cached so the next init can send them; scene calls start
 * and stop the worker.
 */
package com.kwai.common.performance;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.TaskDespatchManager;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.performance.gpuinfo.RendererUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.SystemUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class PerformanceReportManager {
    /**
     * Marks that no scene has been entered yet; reportScene compares against it to decide whether
     * the worker must be stopped before starting.
     */
    private static final String DEFAULT_SCENE_NAME = "0";
    public static String KEY_SCENE = "allinScene";
    private static String SP_CACHE_REPORT = "kwai_performance_cache_report";
    public static final String TAG = "PerformanceReportManager";
    /**
     * Starts true, so reports go out before any config sync; turning it off through
     * setIsReportEnable also stops the worker.
     */
    private boolean isReportEnable = true;
    /**
     * Empty until the game reports a value; this and the picture quality are sent with every later
     * device info event.
     */
    private String mTargetFps = "";
    private String mPictureQuality = "";
    private String mSceneName = DEFAULT_SCENE_NAME;
    /**
     * Started once in the constructor and shared across scenes; its FPS and performance maps are
     * what saveCacheReportData caches.
     */
    private PerformanceReportTask mHandlerThread = new PerformanceReportTask();

    /**
     * The JVM initializes this holder class, and so the single instance, on the first call to
     * get().
     */
    private static class PerformanceManagerHolder {
        private static PerformanceReportManager instance = new PerformanceReportManager();
    }

    private PerformanceReportManager() {
        this.mHandlerThread.start();
        TaskDespatchManager.registerTask(new TaskDespatchManager.Task() {
            public void onInitSuccess() {
                // Cached data goes out before the fresh device info, and reportCacheData then
                // empties the cache.
                PerformanceReportManager.this.reportCacheData();
                PerformanceReportManager.this.reportDeviceInfo();
            }

            public void onLoginSuccess() {
                PerformanceReportManager.this.reportDeviceInfo();
            }

            public void onConfigSync() {
                PerformanceReportManager.this.taskConfig();
            }
        });
        KwaiGameSDK.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            public void onDestroy(Activity activity) {
                // Only the main activity's destruction saves the cache; other activities are
                // ignored.
                if (GlobalData.getMainActivity() == activity) {
                    PerformanceReportManager.this.saveCacheReportData();
                }
            }
        });
    }

    public static PerformanceReportManager get() {
        return PerformanceManagerHolder.instance;
    }

    /**
     * Missing or unparseable config leaves the flag and intervals unchanged. Absent keys fall back
     * to enabled true and intervals 10, 120, 20 and 300. The flag is set even when
     * sdk_tracking_config is absent.
     */
    private void taskConfig() {
        String globalConfig = DataUtil.getGlobalConfig();
        if (!TextUtils.isEmpty(globalConfig)) {
            try {
                JSONObject jSONObject = new JSONObject(globalConfig);
                setIsReportEnable(jSONObject.optBoolean("is_performance_report", true));
                JSONObject optJSONObject = jSONObject.optJSONObject("sdk_tracking_config");
                if (optJSONObject != null) {
                    this.mHandlerThread.setFPSPrintInterval(optJSONObject.optInt("fps_print_rate", 10));
                    this.mHandlerThread.setFPSReportInterval(optJSONObject.optInt("fps_report_rate", 120));
                    this.mHandlerThread.setPerformancePrintInterval(optJSONObject.optInt("performanceInfo_print_rate", 20));
                    this.mHandlerThread.setPerformanceReportInterval(optJSONObject.optInt("performanceInfo_report_rate", 300));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getSceneName() {
        return this.mSceneName;
    }

    public void log(String str) {
        // Level 3 is Log.DEBUG, so both helpers emit only when debug logging is on for the "All_"
        // tag; log writes through Flog, printLog straight to Logcat.
        if (Log.isLoggable("All_", 3)) {
            Flog.d(TAG, str);
        }
    }

    public void printLog(String str) {
        if (Log.isLoggable("All_", 3)) {
            Log.d(TAG, str);
        }
    }

    /**
     * Numeric readings become strings by concatenating with "", so every value in the event map is
     * a String.
     */
    public void reportDeviceInfo() {
        if (this.isReportEnable) {
            log(String.format("reportDeviceInfo", new Object[0]));
            HashMap hashMap = new HashMap();
            hashMap.put("allinCpuModel", DataUtil.getCpuModel());
            hashMap.put("allinGpuModel", RendererUtil.get().getGpuModel());
            hashMap.put("allinCpuCore", DataUtil.getCpuCore() + "");
            hashMap.put("allinCpuFreq", DataUtil.getCpuFreq() + "");
            hashMap.put("allinOpenGLESVersion", SystemUtil.getGLESVersion(GlobalData.getContext()));
            hashMap.put("allinMacAddress", DataUtil.getMacAddress());
            hashMap.put("allinAllMemory", DataUtil.getAllMemory() + "");
            hashMap.put("allinAllDisk", DataUtil.getAllDisk() + "");
            hashMap.put("allinResidueDisk", DataUtil.getResidueDisk() + "");
            hashMap.put("pictureQuality", this.mPictureQuality);
            hashMap.put("targetFps", this.mTargetFps);
            hashMap.put(KEY_SCENE, this.mSceneName);
            SDKReport.report("allin_sdk_deviceInfo", hashMap);
            return;
        }
        log("reportDeviceInfo 日志上报开关未打开");
    }

    public void reportGameExpandInfo(HashMap<String, String> map) {
        if (this.isReportEnable) {
            log("reportGameExpandInfo");
            // The caller's own map is modified: the scene key is added to it, replacing any value
            // the caller put under that key. A null map is replaced by a new one, so the event
            // then holds only the scene.
            HashMap<String, String> map2 = map;
            if (map == null) {
                map2 = new HashMap<>();
            }
            map2.put(KEY_SCENE, this.mSceneName);
            SDKReport.report("allin_sdk_performance_expand", map2);
            return;
        }
        log("reportGameExpandInfo 日志上报开关未打开");
    }

    public void reportGameNetworkWithDelayTime(String str, String str2, String str3, String str4) {
        if (this.isReportEnable) {
            // The four arguments are delay time, address, port and ping type, copied into the
            // event unchanged.
            log(String.format("reportGameNetworkWithDelayTime: delayTime=%s netAddress=%s port=%s pingType=%s", new Object[]{str, str2, str3, str4}));
            HashMap hashMap = new HashMap();
            hashMap.put("delayTime", str);
            hashMap.put("netAddress", str2);
            hashMap.put("port", str3);
            hashMap.put("pingType", str4);
            hashMap.put("allinWifiRssi", DataUtil.getWifiRssi() + "");
            hashMap.put("allinSignalLevel", DataUtil.getSignalLevel() + "");
            hashMap.put("allinProxy", DataUtil.getProxyState() + "");
            hashMap.put("allinIdns", DataUtil.getLDNS());
            hashMap.put(KEY_SCENE, this.mSceneName);
            SDKReport.report("allin_sdk_network", hashMap);
            return;
        }
        log("reportGameNetworkWithDelayTime 日志上报开关未打开");
    }

    public void reportGamePictureQuality(String str) {
        if (this.isReportEnable) {
            log(String.format("reportGamePictureQuality: pictureQuality=%s", new Object[]{str}));
            // Stored before reportDeviceInfo so the device event sent now, and every later one,
            // carries the new quality.
            this.mPictureQuality = str;
            reportDeviceInfo();
            return;
        }
        log("reportGamePictureQuality 日志上报开关未打开");
    }

    public void reportGameTargetFPS(int i) {
        if (this.isReportEnable) {
            log(String.format("reportGameTargetFPS: targetFPS=%s", new Object[]{Integer.valueOf(i)}));
            // Same pattern as picture quality: an int of 60 is kept as the string "60" for later
            // device events.
            this.mTargetFps = i + "";
            reportDeviceInfo();
            return;
        }
        log("reportGameTargetFPS 日志上报开关未打开");
    }

    public void reportScene(String str, String str2) {
        if (this.isReportEnable) {
            log(String.format("reportScene: sceneName=%s action=%s", new Object[]{str, str2}));
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put(KEY_SCENE, str);
            hashMap.put("allinSceneAction", str2);
            SDKReport.report("allin_sdk_scene", hashMap);
            // Example: current scene "A", enter "B" stops the worker, then starts it for B.
            // Entering "A" again, or a first enter while the name is still "0", only starts it.
            // Other actions only report and rename.
            if ("enter".equals(str2)) {
                if (!(DEFAULT_SCENE_NAME.equals(this.mSceneName) || this.mSceneName.equals(str))) {
                    this.mHandlerThread.quite();
                }
                this.mHandlerThread.startScene();
            }
            if ("quit".equals(str2)) {
                this.mHandlerThread.quite();
            }
            // The name is updated for every action, including "quit", so after quitting it stays
            // the quit scene rather than returning to "0".
            this.mSceneName = str;
            return;
        }
        log("reportScene 日志上报开关未打开");
    }

    /**
     * The cache is a JSON object mapping event names to Gson JSON of a map. Each non-empty entry
     * is sent as that event and then the cache is emptied. An exception skips the emptying,
     * leaving the cache in place.
     */
    private void reportCacheData() {
        String sPValue = DataUtil.getSPValue(SP_CACHE_REPORT);
        if (!TextUtils.isEmpty(sPValue)) {
            try {
                JSONObject jSONObject = new JSONObject(sPValue);
                Iterator keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String str = (String) keys.next();
                    sPValue = jSONObject.optString(str);
                    if (!TextUtils.isEmpty(sPValue)) {
                        SDKReport.report(str, (HashMap) new Gson().fromJson(sPValue, HashMap.class));
                    }
                }
                log("上传保存的打点数据......");
                DataUtil.saveSPValue(SP_CACHE_REPORT, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveCacheReportData() {
        try {
            // Writes only when reporting is on and the worker has started. The whole cache is
            // overwritten, and its keys are the event names that reportCacheData resends.
            if (this.isReportEnable && this.mHandlerThread.isStart()) {
                JSONObject jSONObject = new JSONObject();
                HashMap<String, String> fPSMap = this.mHandlerThread.getFPSMap();
                jSONObject.put("allin_sdk_fps", new Gson().toJson(fPSMap));
                fPSMap = this.mHandlerThread.getPerformanceInfoMap();
                jSONObject.put("allin_sdk_performanceInfo", new Gson().toJson(fPSMap));
                DataUtil.saveSPValue(SP_CACHE_REPORT, jSONObject.toString());
                log("保存未上报的打点数据......");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIsReportEnable(boolean z) {
        this.isReportEnable = z;
        log(String.format("上报是否开启：%s", new Object[]{Boolean.valueOf(z)}));
        // Enabling again does not restart the worker here; only a later reportScene "enter" starts
        // it.
        if (!this.isReportEnable) {
            this.mHandlerThread.quite();
        }
    }
}
