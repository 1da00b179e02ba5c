/*
 * Central entry point for event reporting. Action-name constants feed report(), which copies
 * string parameters into a Bundle, wraps them in a real-time LogData task and passes it to
 * Report.report; the other reporters mostly build on it. Crash data moves in two steps:
 * onBuglyCallBack saves a JSON record through DataUtil.saveSPValue, and reportLashCrash later
 * sends it as a crash-info report and clears it. reportPayBehavior bypasses this path and posts
 * JSON directly over OkHttp, while reportUrlCost writes a row through MonitorHelper instead.
 */
package com.kwai.common.internal.report;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.AppForegroundStatusManager;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.monitor.MonitorHelper;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.model.Report;
import com.kwai.common.pay.TraceIdManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.opensdk.MultiGame;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报统一接口
 *
 */
public class SDKReport {
    /**
     * Action names passed as the first argument of report; several, such as allin_sdk_launch and
     * allin_sdk_login, also appear in ActionWhiteList.
     */
    public static final String ALLIN_SDK_LAUNCH = "allin_sdk_launch";               // 启动
    public static final String ALLIN_SDK_INIT = "allin_sdk_init";                   // 初始化
    public static final String ALLIN_SDK_LOGIN = "allin_sdk_login";                 // 登陆
    public static final String ALLIN_SDK_LOGOFF_ACCOUNT = "allin_sdk_logoff_account";   //注销
    public static final String ALLIN_SDK_LOGOUT = "allin_sdk_logout";               // 注销
    public static final String ALLIN_SDK_SWITCHACCOUNT = "allin_sdk_switchaccount";   //切换账号
    public static final String ALLIN_SDK_GAME_CALL_PAY_FUNC = "game_call_allin_pay_func";  // 游戏方调用sdk创单接口
    public static final String ALLIN_SDK_BIND = "allin_sdk_bind";                   // 绑定手机号
    public static final String ALLIN_SDK_FILE_UPLOAD = "allin_sdk_file_upload";     // 文件上传流程
    public static final String ALLIN_SDK_UPLOAD_DEVICEID = "allin_sdk_deviceid";    // 上报设备号
    public static final String ALLIN_SDK_GAME_DETAIL = "allin_sdk_game_detail";     // 游戏详情展示
    public static final String ALLIN_SDK_LINK = "allin_sdk_link";                   // 深链接进入云游戏
    public static final String ALLIN_SDK_NETWORK_INFO = "allin_sdk_network_info";   // 网络连接状态
    public static final String ALLIN_SDK_CLICK_LOGIN = "allin_sdk_click_login";     //其他渠道登录
    public static final String ALLIN_SDK_LOGOUT_CALL = "allin_sdk_logout_call";     //退出登录

    public static final String ALLIN_SDK_VOIP_ENTER = "allin_sdk_voip_enter";             // VOIP 进入点击日志
    public static final String ALLIN_SDK_VOIP_ENTER_CALL = "allin_sdk_voip_enter_call";   // VOIP 进入日志
    public static final String ALLIN_SDK_VOIP_EXIT = "allin_sdk_voip_exit";               // VOIP 退出日志

    public static final String ALLIN_SDK_CDN_DOWNLOAD = "allin_sdk_cdn_download";         // CDN 下载章节日志

    public static final String ALLIN_SDK_PAY = "allin_sdk_pay";                                 // 支付日志
    public static final String ALLIN_SDK_PAY_START = "allin_sdk_pay_start";                     // 开始支付
    public static final String ALLIN_SDK_PAY_FAIL = "allin_sdk_pay_fail";
    public static final String ALLIN_ANTI_ADDICTION = "allin_sdk_antiaddict";                   // 防沉迷信息变更配置协议
    public static final String ALLIN_REALNAME_REGISTER = "allin_sdk_realname";                   // 实名认证
    public static final String ALLIN_SDK_PREPARE_PAY_RESULT = "allin_sdk_prepare_pay_result";   // 加载参数
    public static final String ALLIN_SDK_CRASH_INFO = "allin_sdk_crash_info";                   // 崩溃信息
    public static final String ALLIN_SDK_SECURITY = "allin_sdk_security";                   // security

    public static final String ALLIN_SDK_NET_REQUEST_ERROR = "allin_sdk_net_request_error";     // 网络请求出错
    /**
     * Action used by KwaiNetPingTask for its ping diagnostics.
     */
    public static final String ALLIN_SDK_NET_PING_RESULT = "allin_sdk_net_ping_result"; // ping结果上报

    /**
     * Not an action but the key under which onBuglyCallBack saves the pending crash record, and
     * which reportLashCrash reads and clears.
     */
    public static final String BUGLY_CRASH_CALLBACK = "BUGLY_CRASH_CALLBACK";
    public static final String ALLIN_SDK_CUSTOM_EXCEPTION_INFO = "allin_sdk_custom_exception_info";

    /**
     * 上报crash
     */
    public static void onBuglyCallBack(String crashType, String errorType, String errorMessage,
                                       String errostack) {
        // crash_type 崩溃类型:
        // error_type：错误类型,
        // error_message：错误信息
        // is_foreground 是否处于前台
        // scenes 当前游戏场景, 由kanas提供 errorTimestamp 错误发生时间戳 error_stack
        // 内部错误栈信息
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("crash_type", crashType);
            // Defaults to foreground if the status lookup throws, so a failed lookup still yields
            // a record with is_foreground set to 1.
            boolean isForeground = true;
            try {
                isForeground = AppForegroundStatusManager.getInstance().isAppForground();
            } catch (Exception e) {
            }
            jsonObject.put("error_type", errorType);
            jsonObject.put("error_message", errorMessage);
            jsonObject.put("error_stack", errostack);
            jsonObject.put("is_foreground", isForeground ? 1 : 0);
            // Epoch milliseconds, stored as a string.
            jsonObject.put("error_timestamp", System.currentTimeMillis() + "");
            // Scenes falls back to an empty string when the agent returns null.
            jsonObject.put("scenes", CommonConfig.getInstance().getKanasAgent().getScenes() != null ?
                    CommonConfig.getInstance().getKanasAgent().getScenes() : "");
        } catch (JSONException jsone) {
            jsone.printStackTrace();
        }
        // Bugly 上报内部崩溃日志
        Flog.d("crash", jsonObject.toString());
        // A JSON error stops the filling early, but whatever was put so far is still logged and
        // saved. Saving overwrites any earlier record, so only the latest crash waits for
        // reportLashCrash.
        DataUtil.saveSPValue(BUGLY_CRASH_CALLBACK, jsonObject.toString());
    }

    public static void report(String action, Map<String, String> params) {
        Flog.d("SDKReport", "report: action: " + action);
        report(action, params, null);
    }

    public static void report(String action, Map<String, String> params, String detail) {
        LogData.TaskBuilder taskBuilder = LogData.createTaskBuilder();
        Bundle bundle = new Bundle();

        // A null or empty map gives an empty Bundle, and the report is still sent.
        if (null != params && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf turns a null key or value into the text "null".
                String key = String.valueOf(entry.getKey());
                String value = String.valueOf(entry.getValue());
                // Only a traceId given as the empty string is replaced, using the current trace id
                // from TraceIdManager.
                if ("traceId".equals(key) && TextUtils.isEmpty(value)) {
                    value = TraceIdManager.getInstance().getTraceId();
                }
                bundle.putString(key, value);
            }
        }

        // Every task is real time; its session id is "sessionId" followed by the current epoch
        // milliseconds, so two reports in the same millisecond share one id.
        taskBuilder.action(action)
                .params(bundle)
                .realTime(true)
                .sessionId("sessionId" + System.currentTimeMillis())
                .status(7)
                .operationType(1)
                .type(1);
        // detail is attached only when NoneUtil.isValidString accepts it; the two-argument report
        // always passes null.
        if (NoneUtil.isValidString(detail)) {
            taskBuilder.detail(detail);
        }
        Report.report(taskBuilder.build());
    }

    public static void reportCustom(String key, String content) {
        Report.report(LogData.createCustomBuilder(key, content).build());
    }

    /**
     * 自定义exception信息上报
     */
    public static void reportCustomException(String exceptionType, String message, Map<String,
            String> extras) {
        // The exception goes out twice: first through Flog.logException with an empty stack
        // string, then as an allin_sdk_custom_exception_info report below.
        Flog.logException(404, exceptionType, message, "", extras);
        // 堆栈信息直接转交给后台
        reportCustomExceptionInfo(exceptionType, message, extras);
    }

    /**
     * * 自定义exception信息上报
     * crash_type 崩溃类型:
     * error_type：错误类型,
     * error_message：错误信息
     * error_stack 内部错误栈信息
     * is_foreground 是否处于前台
     * errorTimestamp 错误发生时间戳
     */
    private static void reportCustomExceptionInfo(String exceptionType, String message, Map<String,
            String> extras) {
        Map<String, String> params = new HashMap<>();
        params.put("crash_type", "CRASHTYPE_CUSTOM");
        params.put("error_type", exceptionType);
        params.put("error_message", message);
        params.put("error_timestamp", System.currentTimeMillis() + "");
        if (null != extras) {
            // The whole extras map is serialized with Gson into error_stack, for example {k=v}
            // becomes {"k":"v"}; without extras the key is absent.
            params.put("error_stack", new Gson().toJson(extras));
        }
        boolean isForeground = true;
        try {
            isForeground = AppForegroundStatusManager.getInstance().isAppForground();
        } catch (Exception e) {

        }
        // Sent as "1" or "0" because report takes only string values.
        params.put("is_foreground", (isForeground ? 1 : 0) + "");
        report(ALLIN_SDK_CUSTOM_EXCEPTION_INFO, params);
    }


    public static void reportLashCrash() {
        //内部崩溃处理，应用启动时检测BUGLY_CRASH_CALLBACK
        //防止下次启动复报
        String bugJson = DataUtil.getSPValue(BUGLY_CRASH_CALLBACK);
        // Nothing happens unless a stored record passes NoneUtil.isValidString.
        if (NoneUtil.isValidString(bugJson)) {
            Map<String, String> bugParams = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(bugJson);
                bugParams.put("error_type", jsonObject.optString("error_type"));
                // Fields are read with opt getters, so a missing field becomes an empty string and
                // a missing is_foreground becomes 0.
                bugParams.put("is_foreground", jsonObject.optInt("is_foreground", 0) + "");
                bugParams.put("scenes", jsonObject.optString("scenes"));
                bugParams.put("crash_type", jsonObject.optString("crash_type"));
                bugParams.put("error_message", jsonObject.optString("error_message"));
                bugParams.put("error_stack", jsonObject.optString("error_stack"));
                bugParams.put("error_timestamp", jsonObject.optString("error_timestamp"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The report is sent even after a parse failure, with an empty map in that case,
            // because the JSONObject constructor throws before any field is put. The stored record
            // is then overwritten with an empty string so it is not sent again.
            SDKReport.report(SDKReport.ALLIN_SDK_CRASH_INFO, bugParams);
            DataUtil.saveSPValue(SDKReport.BUGLY_CRASH_CALLBACK, "");
        }
    }

    public static void reportPayBehavior(final int purchaseMoney, final String purchaseCurrency) {
        // Two checks: identifier collection must be enabled by config, and an IMEI must be known;
        // otherwise nothing is sent.
        if (!CommonConfigManager.needIdentifierCollection()) {
            return;
        }

        if (TextUtils.isEmpty(DataUtil.getIMEI())) {
            return;
        }

        Flog.v("SDKReport", "reportPayBehavior");
        // gameId, imei,
        JSONObject json = new JSONObject();
        try {
            String gameID = KwaiUserDispatcher.getInstance().getGameId();
            // A parasitic game's id replaces the dispatcher's id, as in the request headers.
            if (MultiGame.getInstance().isInParasiticGame()) {
                gameID = MultiGame.getInstance().getCurrentParasiticGameId();
            }
            json.put("purchase_amount", purchaseMoney);
            // Appending "" turns a null currency into the text "null" rather than leaving the key
            // out.
            json.put("purchase_currency", purchaseCurrency + "");
            json.put("game_id", gameID);
            json.put("imei", DataUtil.getIMEI());
        } catch (JSONException e) {
            Flog.d("pay_report", "params error");
            // A JSON error is logged and the request is never built.
            return;
        }

        MediaType jsonType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(jsonType, json.toString());
        // The target is the pay-report endpoint followed by ?app_id= and the current parasitic app
        // id.
        Request.Builder builder = OkHttpManager.getDefaultRequestBuild().post(body).url(KwaiGameConstant.getPayReport() + "?app_id=" + MultiGame.getInstance().getCurrentParasiticAppId());
        Call call = OkHttpManager.getOkHttpClient(null).newCall(builder.build());
        // Sent asynchronously; the outcome is only logged and failures are not retried.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Flog.d("pay_report", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body, and the response is closed afterwards.
                Flog.d("pay_report", response.isSuccessful() ? response.body().string() : response.toString());
                response.close();
            }
        });
    }

    public static void reportUrlCost(String url, int errorCode) {
        try {
            // The whole URL is encoded so it can be stored as the cmd value; if encoding fails,
            // nothing is recorded.
            url = URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return;
        }

        ContentValues values = new ContentValues();
        // call_id and clientTimestamp come from separate clock reads and can differ by a
        // millisecond.
        values.put("call_id", System.currentTimeMillis());
        values.put("clientTimestamp", System.currentTimeMillis());
        values.put("cmd", url);
        values.put("errorCode", errorCode);
        // cost is always 0 here; only the URL and the error code vary.
        values.put("cost", 0);

        MonitorHelper.insert(values);
    }
}
