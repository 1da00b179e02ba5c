/*
 * Builds feature-check records for a test suite and, only while TestSuiteManager reports that
 * dynamic checking is on, hands them to TestSuiteManager.dynamicCheck as JSON. Callers report
 * either the arguments of a feature call (dynamicCheckLog) or the data a callback received
 * (dynamicCheckCallbackLog), and both go through one private builder. That builder uses three
 * lookup helpers that compare the first value of a feature pair against constant pairs: one gives
 * the reported method name, one sets a no-overwrite flag, and one decides whether the feature
 * counts as required. The listener getters swap in wrapper listeners under the same gate and
 * return the caller's listener unchanged otherwise.
 */
package com.kwai.common.mock.dynamiccheck;

import android.util.Pair;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.mock.listenerwrapper.AllInPayListenerWrapper;
import com.kwai.common.mock.listenerwrapper.AllInUserInfoListenerWrapper;
import com.kwai.common.mock.listenerwrapper.AllinInitListenerWrapper;
import com.kwai.common.mock.listenerwrapper.AllinUserListenerWrapper;
import com.kwai.common.mock.listenerwrapper.KwaiGameActivitySwitchListenerWrapper;
import com.kwai.common.mock.listenerwrapper.KwaiGameGiftActivityTypeListenerWrapper;
import com.kwai.common.mock.listenerwrapper.PermissionAgreeClickListenerWrapper;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.testsuite.TestSuiteManager;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance, reached through getInstance; the private constructor keeps other code
 * from creating more.
 */
public class MockDynamicIntercept {


    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class, and
     * the JVM's class initialization makes that creation happen once even across threads.
     */
    private static class MockDynamicInterceptHolder {
        private static MockDynamicIntercept INSTANCE = new MockDynamicIntercept();
    }

    private MockDynamicIntercept() {

    }

    public static MockDynamicIntercept getInstance() {
        return MockDynamicInterceptHolder.INSTANCE;
    }

    /**
     * Gives the method name written to the "method" field, keyed only on featurePair.first; the
     * second value plays no part.
     */
    private String getMethodName(Pair<String, String> featurePair) {
        if (featurePair != null) {
            // Feature ids in this list are reported as they are; any other id is qualified with
            // the SDK client tag, so an id "foo" not in the list becomes AllInSDKClient.TAG +
            // ".foo".
            if (!featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_ALLINUSELISTENER.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_REPORT.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_TIME_LIMIT.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_PROXY.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_ANTI_ADDICT.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_FEEDBACK_SUPPORT.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_SERVICE_PAGE.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_FEED_BACK.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_GET_SERVERLIST.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_GET_GAMEZONE.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHARE.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SCOPE.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_USERID.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_ZONEID.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SERVERID.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SCENES.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_EXTENSION.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_TRANSFORMGAMEIDS.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_WEB_OPENURL.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_WEB_CLOSE.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_PERMISSION.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_START.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_CLEARCACHE.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_REGISTER.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_UNREGISTER.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_SHOWNOTIFY.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_NOTIFICATION_ENABLE.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_OPEN_NOTIFICATION.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_QQ.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_WECHAT.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_SINA.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL_WITH_UI.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL.first)
                    && !featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL_PROVIDER.first)) {
                return AllInSDKClient.TAG + "." + featurePair.first;
            } else {
                return featurePair.first;
            }
        }
        // A null pair yields an empty name rather than throwing.
        return "";
    }

    /**
     * True only for the listed feature ids; the builder then adds "notOverWrite": true to the
     * record, and for every other id that key is left out instead of being set to false.
     */
    private boolean isNotOverWrite(Pair<String, String> featurePair) {
        return featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_REPORT_EXTRA_DATA.first)
                || featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_REPORT.first)
                || featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_USERID.first)
                || featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_ZONEID.first)
                || featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SERVERID.first)
                || featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SCENES.first)
                || featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_EXTENSION.first)
                || featurePair.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PRINTLOG.first);
    }


    /**
     * Static text check that needs no instance: it returns a message saying the parameter is empty
     * for null, and one saying it has been set for any other object, including empty strings or
     * collections.
     */
    public static String isObjectNulll(Object object) {
        if (object ==null){
            return "参数为空，请检查";
        }else {
            return "参数已设置";
        }
    }

    /**
     * A feature counts as required unless its id is in this exclusion list, so any id not listed,
     * including ones added to the constants later, is reported as required by default.
     */
    private boolean isRequiredFeature(Pair<String, String> feature) {
        return !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_CRASH_LOG_REGISTER.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_CRASH_LOG_REPORT.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_PROXY.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PERMISSION_TIME_LIMIT.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_GET_GAMEZONE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_GET_SERVERLIST.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHARE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SHARE_MESSAGE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SHARE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_KWAI_SAVE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHOW_PROFILE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_TRANSFORMGAMEIDS.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_WEB_OPENURL.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_WEB_CLOSE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_PERMISSION.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_START.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_DOWNLOADER_CLEARCACHE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_REGISTER.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_UNREGISTER.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_SHOWNOTIFY.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_NOTIFICATION_ENABLE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_OPEN_NOTIFICATION.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_JUMP_ENABLE.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_JUMP.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_NOTICE_SHOW.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_NOTICE_INFO.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_SINA.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_WECHAT.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_SHARE_ADDPARAMS_QQ.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_CASH_LIST.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_CASH.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL_WITH_UI.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL.first)
                && !feature.first.equals(MockDynamicCheckConstant.FEATURE_PAIR_RENEWAL_PROVIDER.first)
                ;

    }

    /**
     * Shared builder for call and callback records; methodName is the callback's name and is read
     * only when isCallback is true, while the "method" field comes from getMethodName instead.
     */
    private void sendDynamicCheckLog(Pair<String, String> featurePair, boolean isCallback, String methodName, Pair<String, Object>... extraData) {
        // Checked on each call, so nothing is built or sent while dynamic checking is off.
        if (TestSuiteManager.getInstance().isDynamicChecking()) {
            try {
                JSONObject object = new JSONObject();
                // Reading featurePair.first here means the pair must be non-null before any helper
                // runs.
                String featureId = featurePair.first;
                String featureName = featurePair.second;
                String methodname = getMethodName(featurePair);
                boolean isRequired = isRequiredFeature(featurePair);

                // The key is added only when the flag applies, so the record never carries
                // "notOverWrite": false.
                if (isNotOverWrite(featurePair)) {
                    object.put("notOverWrite", true);
                }

                object.put("featureId", featureId);
                object.put("featureName", featureName);
                object.put("method", methodname);
                object.put("isRequired", isRequired);
                object.put("isCallback", isCallback);

                // Stays null when no extra pairs are given, because a varargs call with no
                // arguments passes an empty array; in that case no "params" or "callbackParams"
                // key is written at all.
                JSONObject extraDataObject = null;
                if (extraData != null && extraData.length > 0) {
                    extraDataObject = new JSONObject();
                    for (int i = 0; i < extraData.length; i++) {
                        Pair<String, Object> item = extraData[i];
                        // org.json drops a key whose value is put as null, so a null value is
                        // stored as the text "null" to keep the key visible; for example the pair
                        // ("orderId", null) is written as "orderId": "null". A repeated key keeps
                        // only the last value given.
                        Object valueItem = item.second == null ? "null" : item.second;
                        extraDataObject.put(item.first, valueItem);
                    }
                }

                // Callback records nest the callback name and its data under "callbackResult", and
                // call records put the data directly under "params".
                if (isCallback) {
                    JSONObject callbackObject = new JSONObject();
                    callbackObject.put("callbackMethod", methodName);
                    if (extraDataObject != null) {
                        callbackObject.put("callbackParams", extraDataObject);
                    }
                    // The callback entry is wrapped in a one-element array, so "callbackResult" is
                    // always an array holding a single object.
                    JSONArray result = new JSONArray().put(callbackObject);
                    object.put("callbackResult", result);
                } else {
                    if (extraDataObject != null) {
                        object.put("params", extraDataObject);
                    }
                }

                // The record is handed over only after every field is set; if any put throws
                // JSONException the whole record is dropped and the stack trace is printed, and
                // nothing is thrown on to the caller.
                TestSuiteManager.getInstance().dynamicCheck(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上报功能回调的动态校验日志
     */
    public void dynamicCheckCallbackLog(Pair<String, String> featurePair, String methodName, Pair<String, Object>... callbackData) {
        // Records the data a feature callback received, under the given callback method name.
        sendDynamicCheckLog(featurePair, true, methodName, callbackData);
    }

    /**
     * 上报功能调用参数的动态校验日志
     */
    public void dynamicCheckLog(Pair<String, String> featurePair, Pair<String, Object>... extraData) {
        // Records the arguments a feature was called with; no callback name is passed, since the
        // call-record branch never reads it.
        sendDynamicCheckLog(featurePair, false, null, extraData);
    }


    /**
     * The gate is read when the listener is requested, so a listener obtained while checking is
     * off stays unwrapped even if checking is turned on later. The wrapper is built around the
     * given listener, so callers must register the returned object in place of their own.
     */
    public AllInPayListener getAllInPayListenerWrapper(AllInPayListener listener) {
        if (TestSuiteManager.getInstance().isDynamicChecking()) {
            return new AllInPayListenerWrapper(listener);
        }
        return listener;
    }

    /**
     * Same gate as the pay listener: wrap the user info listener while checking, otherwise return
     * it unchanged.
     */
    public AllInUserInfoListener getAllInUserInfoListenerWrapper(AllInUserInfoListener listener) {
        if (TestSuiteManager.getInstance().isDynamicChecking()) {
            return new AllInUserInfoListenerWrapper(listener);
        }
        return listener;
    }

    /**
     * Init listeners follow the same rule, so SDK initialization must request its listener through
     * here after checking has been switched on for it to be wrapped.
     */
    public AllInInitListener getAllinInitListenerWrapper(AllInInitListener listener) {
        if (TestSuiteManager.getInstance().isDynamicChecking()) {
            return new AllinInitListenerWrapper(listener);
        }
        return listener;
    }


    /**
     * Wraps the user listener under the same gate; outside checking the caller's object is
     * returned as it is.
     */
    public AllInUserListener getAllinUserListenerWrapper(AllInUserListener listener) {
        if (TestSuiteManager.getInstance().isDynamicChecking()) {
            return new AllinUserListenerWrapper(listener);
        }
        return listener;
    }

    /**
     * Wraps the activity switch listener only while dynamic checking is on.
     */
    public KwaiGameActivitySwitchListener getKwaiGameActivitySwitchListenerWrapper(KwaiGameActivitySwitchListener listener) {
        if (TestSuiteManager.getInstance().isDynamicChecking()) {
            return new KwaiGameActivitySwitchListenerWrapper(listener);
        }
        return listener;
    }

    /**
     * Wraps the gift activity type listener only while dynamic checking is on.
     */
    public KwaiGameGiftActivityTypeListener getKwaiGameGiftActivityTypeListenerWrapper(KwaiGameGiftActivityTypeListener listener) {
        if (TestSuiteManager.getInstance().isDynamicChecking()) {
            return new KwaiGameGiftActivityTypeListenerWrapper(listener);
        }
        return listener;
    }

    /**
     * Wraps the permission agree click listener under the same gate; with checking off the same
     * listener object comes back.
     */
    public PermissionRemindManager.PermissionAgreeClickListener getPermissionAgreeClickListenerWrapper(PermissionRemindManager.PermissionAgreeClickListener listener) {
        if (TestSuiteManager.getInstance().isDynamicChecking()) {
            return new PermissionAgreeClickListenerWrapper(listener);
        }
        return listener;
    }
}
