/*
 * Records dynamic check results by featureId in an in-memory JSON object and mirrors it to
 * dynamic_check.txt under the mock root directory. A persisted flag decides whether checking is
 * active. The singleton constructor consumes that flag and loads the saved log in the background,
 * merging it under the same instance lock the synchronized methods use. dynamicCheck merges each
 * incoming record, saves a snapshot, and pushes the record to the open DynamicCheckDialog, if
 * there is one. setChecking persists the flag and refreshes the floating manager.
 */
package com.kwai.allin.testsuite.dynamiccheck;

import android.text.TextUtils;

import com.kwai.allin.testsuite.TestSuiteFloatManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.IOUtils;
import com.kwai.allin.alive.util.ThreadUtil;

import java.io.File;
import java.io.FileReader;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCheckManager {
    private static final String TAG = "DynamicCheckManager";
    private JSONObject allCheckLogJSON;
    private String dynamicLogPath;
    private boolean isChecking;

    /**
     * The holder class creates INSTANCE only when getInstance first touches it, and class
     * initialization makes that happen exactly once.
     */
    private static class DynamicCheckManagerHolder {
        public static final DynamicCheckManager INSTANCE = new DynamicCheckManager();
    }

    private DynamicCheckManager() {
        // The stored flag is cleared right after it is read, so a true value saved before a
        // restart applies to this one process lifetime only.
        isChecking = "true".equalsIgnoreCase(DataUtil.getSPValue("test_suite_is_checking"));
        if (isChecking) {
            DataUtil.saveSPValue("test_suite_is_checking", String.valueOf(false));
        }
        allCheckLogJSON = new JSONObject();
        final File logFile = new File(DataUtil.getMockRootDir(), "dynamic_check.txt");
        dynamicLogPath = logFile.getAbsolutePath();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String dynamicLog = "";
                    if (logFile.exists()) {
                        FileReader fileReader = new FileReader(dynamicLogPath);
                        dynamicLog = IOUtils.readAll(fileReader);
                    }
                    if (!TextUtils.isEmpty(dynamicLog)) {
                        JSONObject jsonObject = new JSONObject(dynamicLog);
                        synchronized (DynamicCheckManager.this) {
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // Keys already in memory win, so records added by dynamicCheck
                                // before this background load finishes are not replaced by older
                                // file content.
                                if (!allCheckLogJSON.has(key)) {
                                    allCheckLogJSON.put(key, jsonObject.get(key));
                                }
                            }
                            // Rewrites the file with the merged result. This step is reached only
                            // when the file held non-empty text that parsed as JSON.
                            saveDynamicLog(allCheckLogJSON);
                        }
                    }
                    Flog.d(TAG, "init:" + logFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Flog.d(TAG, "init:" + isChecking);
    }

    public static DynamicCheckManager getInstance() {
        return DynamicCheckManagerHolder.INSTANCE;
    }

    /**
     * The JSON is serialized to a string while the lock is held, so the background write gets a
     * snapshot that later changes cannot touch. Only the file write runs on another thread.
     */
    private synchronized void saveDynamicLog(JSONObject logJSON) {
        try {
            final String log = new JSONObject(logJSON.toString()).toString();
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    IOUtils.write(dynamicLogPath, log, false);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void dynamicCheck(JSONObject object) {
        Flog.d(TAG, "dynamicCheck:" + isChecking);
        if (!isChecking) {
            return;
        }
        if (allCheckLogJSON != null) {
            try {
                String featureId = object.optString("featureId", "");
                // A record with an empty or missing featureId is not stored, but the log is still
                // saved and the record is still passed to the dialog below.
                if (!TextUtils.isEmpty(featureId)) {
                    //之前有记录则不处理
                    boolean notOverwrite = object.optBoolean("notOverWrite", false);
                    // When notOverWrite is true and the featureId is already recorded, the method
                    // returns before saving and before updating the dialog.
                    if (notOverwrite && allCheckLogJSON.has(featureId)) {
                        return;
                    }
                    JSONObject jsonObject = allCheckLogJSON.optJSONObject(featureId);
                    if (jsonObject != null) {
                        // An earlier non-empty callbackResult is kept. For example, if the stored
                        // entry has callbackResult [r1] and the incoming object has none, the
                        // object is given [r1] before it replaces the stored entry; an incoming
                        // array is always kept. The caller's object itself is modified.
                        JSONArray previousResult = jsonObject.optJSONArray("callbackResult");
                        if (previousResult != null && previousResult.length() > 0) {
                            JSONArray newResult = object.optJSONArray("callbackResult");
                            object.put("callbackResult", newResult != null ? newResult : previousResult);
                        }
                    }
                    allCheckLogJSON.put(featureId, object);
                }
                saveDynamicLog(allCheckLogJSON);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dialog or its view can be null when no panel is open or it has not been shown yet.
        // In that case the record is only logged and saved.
        DynamicCheckDialog dialog = DynamicCheckDialog.getInstanceMaybeNull();
        if (dialog != null) {
            DynamicCheckView checkView = dialog.getDynamicCheckView();
            if (checkView != null) {
                checkView.updateOrAddItemData(object);
            }
        }
    }

    public JSONObject getAllCheckLogJSON() {
        return allCheckLogJSON;
    }

    /**
     * 返回动态检测结果
     * 100:未找到检测结果，无法检测是否有遗漏
     * 101:未发现参数空指针引起的回调异常
     * 102:存在因参数空指针引起的回调异常
     */
    public int getDynamicResult() {
        // An empty JSONObject serializes to "{}", which has length 2, so longer text means at
        // least one record. The marker text is then searched anywhere in the serialized log.
        if (allCheckLogJSON != null && allCheckLogJSON.toString().length() > 2) {
            if (allCheckLogJSON.toString().contains("参数为空，请检查")) {
                return 102;
            } else {
                return 101;
            }
        }
        return 100;
    }

    public boolean isChecking() {
        return isChecking;
    }

    public void setChecking(boolean checking) {
        Flog.d(TAG, "setChecking:" + checking);
        // The flag is persisted before the field changes so it survives the process kill in
        // DynamicCheckDialog's confirm path. The floating manager is refreshed only if it exists.
        DataUtil.saveSPValue("test_suite_is_checking", String.valueOf(checking));
        isChecking = checking;
        TestSuiteFloatManager floatManager = TestSuiteFloatManager.getInstanceMaybeNull();
        if (floatManager != null) {
            floatManager.updateMockCheckState();
        }
        if (!checking) {
            ToastManager.showToast(GlobalData.getContext(), "停止动态检测");
        }
    }
}
