/*
 * Builds and sends HTTP requests and gathers the device and network facts they carry. get and
 * postFormJSON start from getDefaultHeaders, a fresh map of device, app and locale headers, and
 * overlay the caller's headers. They add parameters to the URL via buildUrl and pass the request
 * to KwaiNetwork, returning the body only on success and null otherwise. Connectivity helpers
 * query ConnectivityManager and return -1, 0, false or an unknown constant on failure. Telephony
 * lookups return an empty string while privacy consent is pending and the privacy dialog is
 * configured to show. A cookie map set through setOnceCookie is shared by getCookieOnce.
 */
package com.kwai.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiNetwork;
import com.kwai.common.internal.net.base.Request;
import com.kwai.common.internal.net.base.RequestBody;
import com.kwai.common.internal.net.base.Response;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.opensdk.MultiGame;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class NetworkUtil {

    /**
     * 获取运营商提供商列表
     */
    private static final HashMap<String, String> IMSI_PROVIDER_MAP = new HashMap<String, String>();

    static {
        IMSI_PROVIDER_MAP.put("46000", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46002", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46007", "ChinaMobile");

        IMSI_PROVIDER_MAP.put("46003", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46005", "ChinaTelecom");

        IMSI_PROVIDER_MAP.put("46001", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46006", "ChinaUnicom");

        IMSI_PROVIDER_MAP.put("46020", "ChinaMobile");
    }

    private static final String TAG = "NetworkUtil";

    /**
     * Carrier name cached by getISP. It stays null when the prefix had no match, so unmatched
     * devices repeat the lookup on every call.
     */
    private static String isp;

    /**
     * Extra cookies stored by setOnceCookie and appended by getCookieOnce. Null means there are
     * none. The caller's map is kept by reference, so later changes to it show up here.
     */
    private static Map<String, String> onceCookie = null;


    /**
     * Serialises the map into a flat JSON object of string values and skips null values. A null or
     * empty map gives "" rather than "{}", while a map whose values are all null gives "{}". If a
     * put throws, the entries added so far are kept.
     */
    public static String buildJson(Map<String, String> params) {

        if (params == null || params.size() == 0) {
            return "";
        }
        JSONObject obj = new JSONObject();
        try {
            for (String paramName : params.keySet()) {
                if (params.get(paramName) == null) {
                    continue;
                }
                obj.put(paramName, params.get(paramName));
            }
        } catch (Exception e) {
        }
        return obj.toString();
    }

    /**
     * 构造URL
     */
    public static String buildUrl(String url, Map<String, String> params) {
        // A null map returns the URL untouched. An empty map still appends a separator, which the
        // final deleteCharAt removes again, so "a" stays "a".
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Uses & when the URL already has a query. For example, "/p?x=1" with {k:"a b"} becomes
        // "/p?x=1&k=a+b" once the trailing & is dropped.
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }
        for (String paramName : params.keySet()) {
            String value = params.get(paramName);
            if (value == null) {
                continue;
            }
            sb.append(paramName).append("=");
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Flog.e(TAG, e.getMessage());
            }
            sb.append("&");
        }
        // Removes exactly one trailing character: the & after the last pair, or the ?/& added when
        // every value was null.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /*** 发起 GET 请求，header 默认携带默认请求头
     * */
    public static String get(String url, Map<String, String> param, Map<String, String> headers) {
        String result;

        // Caller headers override defaults of the same name; getDefaultRequestBuild already layers
        // them on top of getDefaultHeaders.
        Map<String, String> requestHeaders = getDefaultRequestBuild(headers);
        if (headers != null && headers.size() > 0) {
            requestHeaders.putAll(headers);
        }

        // Parameters go only into the query string for GET, URL-encoded as UTF-8.
        String requestUrl = NetworkUtil.buildUrl(url, param);

        Request.Builder builder = new Request.Builder();

        try {
            Request request = builder.get().headers(requestHeaders).url(requestUrl).build();
            // Only a successful response returns its body. A non-success response logs its status
            // code, and both that case and any exception fall through to the final null.
            Response response = KwaiNetwork.request(request);
            if (response != null && response.isSuccessful()) {
                result = response.body();
                return result;
            } else {
                if (response != null) {
                    Flog.e(TAG, "请求失败" + response.code());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d(TAG, e.getMessage());
            Flog.logException(e);
        }
        Flog.e(TAG, "请求失败get:" + url);
        return null;
    }

    /**
     * 取得活跃的网络连接的类型
     * -1为无网络连接   0为手机网络   1为 WIFI网络
     */
    public static int getActiveNetworkType(Context context) {
        // Returns the active network's ConnectivityManager type constant. A missing service, no
        // active network or any exception gives -1, and a null context also ends in the catch.
        // hasNetwork depends on -1 being the only negative result.
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connManager == null)
                return -1;
            NetworkInfo act = connManager.getActiveNetworkInfo();
            if (act == null)
                return -1;

            return act.getType();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 取得活跃的网络连接的详细类型
     *
     * @return 返回活跃网络连接类型
     */
    public static int getActiveNetworkSubType(Context context) {
        // Returns the active network's subtype. Every failure path, including a null context, maps
        // to TelephonyManager.NETWORK_TYPE_UNKNOWN.
        try {
            //默认为未知网络类型
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null)
                return TelephonyManager.NETWORK_TYPE_UNKNOWN;
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null)
                return TelephonyManager.NETWORK_TYPE_UNKNOWN;
            return info.getSubtype();
        } catch (Exception e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * Without once-cookies the input is returned as it is, even when it is null. Otherwise every
     * entry is appended as key=value with a trailing semicolon, e.g. "a=1" plus {b:2} gives
     * "a=1;b=2;".
     */
    public static String getCookieOnce(String cookieG) {

        if (onceCookie == null) {
            return cookieG;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(cookieG)) {
            stringBuilder.append(cookieG).append(";");
        }
        for (Map.Entry<String, String> entry : onceCookie.entrySet()) {
            stringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
        }
        return stringBuilder.toString();
    }

    /**
     * Hands the same map to the configured HTTP proxy when one exists and also keeps it here, so
     * both request paths see the same extra cookies.
     */
    public static void setOnceCookie(Map<String, String> param) {
        if (CommonConfigManager.getHttpProxy() != null)
            CommonConfigManager.getHttpProxy().setOnceCookie(param);
        onceCookie = param;
    }

    /***
     *  默认携带的所有的请求头参数。
     * ***/
    public static Map<String, String> getDefaultHeaders() {
        // Builds a new map on each call, so callers may add to or overwrite it. OAID and IMEI are
        // sent only as MD5 digests. The IMEI, kanas id, gid, cp and distribution-channels entries
        // are added only when non-empty.
        Map<String, String> param = new HashMap<>();
        param.put("device-id", DataUtil.getDeviceId());
        param.put("device-oaid", MD5Utils.getMd5Digest(DataUtil.getOaId()));

        if (!TextUtils.isEmpty(DataUtil.getIMEI())) {
            param.put("device-imei", MD5Utils.getMd5Digest(DataUtil.getIMEI()));
        }

        if (!TextUtils.isEmpty(DataUtil.getKanasId())) {
            param.put("kanas-device-id", DataUtil.getKanasId());
        }

        param.put("os", "android");
        param.put("os-version", DataUtil.getSystemVersion());

        // Model and ROM strings are URL-encoded so that spaces or non-ASCII characters remain
        // valid in a header value.
        param.put("device-model", URLEncoder.encode(DataUtil.getDeviceModel()));

        param.put("device-rom", URLEncoder.encode(DataUtil.getDeviceRom()));
        // getNetWorkType returns "" only for a null context, so with an application context this
        // header is always present, holding either a type name or "DISCONNECTED".
        String networkType = getNetWorkType(KwaiGameSDK.getApplicationContext());
        if (!TextUtils.isEmpty(networkType)) {
            param.put("network-type", networkType);
        }


        param.put("sdk-version", DataUtil.getSDKVersion());

        param.put("app-version", DataUtil.getPackageVersion()[0]);
        param.put("app-version-code", DataUtil.getPackageVersion()[1]);
        param.put("package", DataUtil.getPackageName());
        param.put("channel", CommonConfig.getInstance().getChannel());

        param.put("user-agent", "game-cloud-sdk");

        if (!TextUtils.isEmpty(DataUtil.getGlobalId())) {
            param.put("gid", DataUtil.getGlobalId());
        }

        if (!TextUtils.isEmpty(CommonConfigManager.getCpName())) {
            param.put("cp", CommonConfigManager.getCpName());
        }

        if (!TextUtils.isEmpty(CommonConfigManager.getPublishMarket())) {
            param.put("distribution-channels", CommonConfigManager.getPublishMarket());
        }
        param.put("sdk-branch", "2.1/hotfix-2.1.8");
        // Sent as language_country, e.g. "zh_CN". A locale with no country gives a trailing
        // underscore, such as "en_".
        param.put("locale", String.valueOf(Locale.getDefault().getLanguage())+"_"+Locale.getDefault().getCountry());
        return param;
    }

    /**
     * Returns the default headers with the caller's entries layered on top. Same-named defaults
     * are replaced, and null values become empty strings.
     */
    public static Map<String, String> getDefaultRequestBuild(Map<String, String> params) {
        Map<String, String> header = getDefaultHeaders();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                header.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return header;
    }

    public static Map<String, String> getCookieWithDefaultHeaders(Map<String, String> cookies) {
        // The token and id come from the parasitic-game session when one is active, otherwise from
        // the user dispatcher. If either is empty, the result is an empty immutable map without
        // even the default headers, so callers cannot add to it.
        Map<String, String> header = getDefaultHeaders();
        if (cookies == null) {
            // A caller-supplied map is changed in place when game entries are added. Only a null
            // input gets a fresh map.
            cookies = new HashMap<>();
        }
        String token = "";
        String id = "";
        if (MultiGame.getInstance().isInParasiticGame()) {
            token = MultiGame.getInstance().getParasiticGameToken() == null ? "" : MultiGame.getInstance().getParasiticGameToken().getGameToken();
            id = MultiGame.getInstance().getParasiticGameToken() == null ? "" : MultiGame.getInstance().getParasiticGameToken().getGameId();
        } else {
            token = KwaiUserDispatcher.getInstance().getGameToken();
            id = KwaiUserDispatcher.getInstance().getGameId();
        }
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(token)) {
            Flog.e("NetworkUtil", "gameToken or gameId is empty!");
            return Collections.emptyMap();
        }
        // Entries are added only when the dispatcher's own game id is non-empty, which is checked
        // separately from the id chosen above. Caller-provided game_token or game_id values are
        // kept, not overwritten.
        if (!TextUtils.isEmpty(KwaiUserDispatcher.getInstance().getGameId())) {
            if (cookies == null || cookies.get("game_token") == null) {
                cookies.put("game_token", token);
            }
            if (cookies == null || cookies.get("game_id") == null) {
                cookies.put("game_id", id);
            }
        }
        // Joins the cookies as key=value pairs separated by semicolons and drops the last
        // semicolon, e.g. {game_id:7} gives "game_id=7". The string becomes the Cookie header.
        if (cookies != null && cookies.size() > 0) {
            StringBuilder cookieString = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                cookieString.append(entry.getKey()).append("=").append(entry.getValue()).append(";");
            }
            cookieString.deleteCharAt(cookieString.length() - 1);
            header.put("Cookie", cookieString.toString());
        }
        return header;
    }

    public static String postFormJSON(String url, Map<String, String> param, Map<String, String> headers) {
        String result;
        // Unlike get, the caller headers are merged with putAll only, so a null value stays null
        // instead of becoming "".
        Map<String, String> requestHeaders = getDefaultHeaders();
        if (headers != null && headers.size() > 0) {
            requestHeaders.putAll(headers);
        }
        // The same parameters are sent twice: encoded in the query string and as the JSON body. A
        // null map gives the bare URL and an empty body string.
        String requestUrl = NetworkUtil.buildUrl(url, param);

        String json = NetworkUtil.buildJson(param == null ? new HashMap<String, String>() : param);
        RequestBody requestBody = RequestBody.createJson(json);
        try {
            Request request = new Request.Builder().headers(requestHeaders).post(requestBody).url(requestUrl).build();
            Response response = KwaiNetwork.request(request);
            // As in get, only a successful response returns its body; other responses and
            // exceptions end in the logged null below.
            if (response != null && response.isSuccessful()) {
                result = response.body();
                return result;
            } else {
                if (response != null) {
                    Flog.e(TAG, "请求失败" + response.code());
                }
            }
        } catch (Exception e) {
            Flog.d(TAG, e.getMessage());
            Flog.logException(e);
        }
        Flog.e(TAG, "请求失败:" + url);
        return null;
    }

    /**
     * 判断当前是否是wifi连接模式
     */
    public static boolean isWIFIConnected(Context context) {
        // True only when the active network's type is Wi-Fi. No service, no active network, a null
        // context or any exception gives false.
        try {
            ConnectivityManager connManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null)
                return false;
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info == null)
                return false;
            return ConnectivityManager.TYPE_WIFI == info.getType();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * 判断当前网路是否可用
     */
    public static boolean hasNetwork(Context context) {
        // Any non-negative type counts as available, because getActiveNetworkType uses -1 for each
        // missing-network and error case.
        return getActiveNetworkType(context) >= 0;
    }


    /**
     * 获取当前网络连接的类型信息
     */
    @SuppressLint("MissingPermission")
    public static String getNetWorkType(Context context) {
        // Returns the type name only for a connected active network. A failing lookup is swallowed
        // and reads as "DISCONNECTED", and only a null context gives "".
        if (context == null) {
            return "";
        }
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
            }
        }
        if (networkInfo != null && networkInfo.isConnected()) {
            return networkInfo.getTypeName();
        } else {
            return "DISCONNECTED";
        }
    }

    /**
     * 获取当前网络连接的类型信息
     */
    public static int getNetType(Context context) {
        // Wi-Fi is reported as 1; for every other network type the raw subtype is returned. A
        // missing service, no network, a null context or any exception gives 0.
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null)
                return 0;
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null)
                return 0;
            // WIFI 类型返回 1，其余返回子类型
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                return 1;
            }
            return networkInfo.getSubtype();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取双卡时指定卡槽的运营商
     */
    public static String getDeviceIdBySlot(Context context, int slotId) {
        // Only slots 0 and 1 are accepted. A null context or any other slot gives null, while
        // pending privacy consent gives "", so callers see two kinds of empty result.
        if (context == null) {
            return null;
        }

        if (slotId < 0 || slotId > 1) {
            return null;
        }

        if (!PermissionRemindManager.getInstance().getPrivacyAgreeState() && ConfigTask.isShowPrivacyDialog()) {
            return "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The method is looked up by reflection, so the code runs on devices without it. There
            // getMethod throws and the catch returns null.
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");
            Method method = telephonyClass.getMethod("getSimOperatorGemini", int.class);
            Object ob_imsi = method.invoke(telephonyManager, slotId);
            return ob_imsi == null ? null : ob_imsi.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取IMSI
     *
     * @return imsi
     */
    public static String getIMSI(Context context) {

        // Returns "" when there is no global config or consent is pending, and null when a
        // telephony call throws. Otherwise it returns the SIM operator string, trying slot 0 and
        // then slot 1 while the value is empty.
        if (TextUtils.isEmpty(DataUtil.getGlobalConfig())) {
            return "";
        }

        if (!PermissionRemindManager.getInstance().getPrivacyAgreeState() && ConfigTask.isShowPrivacyDialog()) {
            return "";
        }

        String imsi;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSimOperator();
            if (TextUtils.isEmpty(imsi)) {
                imsi = getDeviceIdBySlot(context, 0);
            }
            if (TextUtils.isEmpty(imsi)) {
                imsi = getDeviceIdBySlot(context, 1);
            }
        } catch (Exception e) {
            return null;
        }
        return imsi;
    }

    /**
     * 获取运营商
     */
    public static String getISP(Context context) {
        // A cached name is returned first. Otherwise the IMSI needs at least five characters, and
        // only the first five are looked up. A null, empty or shorter value gives "N/A" and caches
        // nothing.
        if (!TextUtils.isEmpty(isp)) {
            return isp;
        }
        String imsi = getIMSI(context);
        if (imsi == null) {
            return "N/A";
        }
        if (imsi.length() < 5) {
            return "N/A";
        }
        isp = IMSI_PROVIDER_MAP.get(imsi.substring(0, 5));

        return isp != null ? isp : "Unknown";
    }

    @SuppressLint("MissingPermission")
    public static String getIMEIIfNotThenRequest() {
        // Prefers the latest activity from the lifecycle manager and falls back to the main
        // activity. With neither, with no global config, or with consent pending, it returns "".
        Activity activity = null;

        if(ActivityLifeCycleManager.getInstance().getLastActivity() != null) {
            activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        }else if (GlobalData.getMainActivity() != null){
            activity = GlobalData.getMainActivity();
        }

        if(activity == null) {
            return "";
        }

        if (TextUtils.isEmpty(DataUtil.getGlobalConfig())) {
            return "";
        }

        if (!PermissionRemindManager.getInstance().getPrivacyAgreeState() && ConfigTask.isShowPrivacyDialog()) {
            return "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String[] strings = new String[]{Manifest.permission.READ_PHONE_STATE};
            // On API 23 and later, a missing phone-state permission only sets a delayed-request
            // flag through PermissionRemindManager. The direct permission request runs only if
            // setting that flag throws. getDeviceId is called either way, and any Throwable it
            // raises is caught, giving "".
            if (!PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        PermissionRemindManager.getInstance().setDelayRequestPhoneStatePermission(true);
                    } catch (Throwable e) {
                        PermissionUtil.requestPermissions(activity, strings, PermissionUtil.PermissionType.READ_PHONE_STATE, false);
                    }
                }
            }
            return telephonyManager.getDeviceId();
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("getIMEIIfNotThenRequest", e.getMessage());
        }
        return "";
    }

    /**
     * 不申请权限且不做任意策略文案
     */
    @SuppressLint("MissingPermission")
    public static String getIMEIWithoutRequestPermission() {
        if (TextUtils.isEmpty(DataUtil.getGlobalConfig())) {
            return "";
        }
        // Reads the device id only when consent was given or the privacy dialog is not configured
        // to show. It never asks for permission, so a missing permission or a null context ends in
        // the catch and returns "".
        if (PermissionRemindManager.getInstance().getPrivacyAgreeState() || !ConfigTask.isShowPrivacyDialog()) {
            //获取 imei
            Context context = KwaiGameSDK.getApplicationContext();
            TelephonyManager telephonyManager = null;
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyManager.getDeviceId();
            } catch (Throwable e) {
                Log.d("getIMEIIfNotThenRequest", e.toString());
            }
        }
        return "";
    }
}
