/*
 * Describes one HTTP request for a caller to send. Callers choose GET or POST with setGetUrl or
 * setPostUrl, then add parameters, path arguments, cookies and an expected response type, and read
 * them back through url(), params(), method(), getCookies() and getResType(). url() is where the
 * parts combine: for GET it appends the parameters as a query string, and for POST it fills the
 * path arguments into the URL as a format template. Two helpers supply defaults for each call:
 * getDefaultCookie builds host-only cookies for a given URL, and getDefaultHeaders gathers device,
 * app and game identity headers. An instance holds mutable maps and a list and has no locking.
 */
package com.kwai.common.internal.net;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.baseapi.AppManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.DeviceUtil;
import com.kwai.common.utils.MD5Utils;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.SystemUtil;
import com.kwai.opensdk.MultiGame;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class KwaiHttpRequest {
    /**
     * Method codes returned by method(); GET is the default until setPostUrl is called.
     */
    public static final int METHOD_GET = 2;
    public static final int METHOD_POST = 1;
    private static final String COOKIE_GAME_TOKEN = "game_token";
    private static final String COOKIE_GAME_ID = "game_id";
    private static final String COOKIE_DID = "did";
    private static final String COOKIE_LANGUAGE = "language";
    /**
     * Base URL; for POST, when path arguments were added, it is used as a String.format template
     * whose placeholders such as %s url() fills from paramsInPath.
     */
    private String url = "";
    /**
     * Request parameters; url() turns them into a query string only for GET and skips entries
     * whose value is null.
     */
    private Map<String, Object> params = new HashMap<>();
    private int requestMethod = METHOD_GET;
    private Map<String, String> cookies = new HashMap<>();
    /**
     * Ordered arguments for the POST URL template; the order of setParamInPath calls is the order
     * in which they fill the placeholders.
     */
    private List<String> paramsInPath = new ArrayList<>();
    private Type mResType;
    private boolean isFormatParams2Json = false;

    /**
     * 默认需要添加的cookie
     */
    public static List<Cookie> getDefaultCookie(HttpUrl url) {
        // Every cookie is bound host-only to the given URL's host, so it matches that exact host
        // and not its subdomains.
        List<Cookie> cookies = new ArrayList<>();

        String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        // Inside a parasitic game, that game's token and id replace the dispatcher's values even
        // when they are empty, and an empty value then makes the matching cookie below be skipped.
        if (MultiGame.getInstance().isInParasiticGame()) {
            gameToken = MultiGame.getInstance().getCurrentParasiticGameToken();
            gameId = MultiGame.getInstance().getCurrentParasiticGameId();
        }
        if (!TextUtils.isEmpty(gameToken)) {
            cookies.add(new Cookie.Builder().hostOnlyDomain(url.host()).name(COOKIE_GAME_TOKEN).value
                            (gameToken)
                    .build());
        }

        if (!TextUtils.isEmpty(gameId)) {
            cookies.add(new Cookie.Builder().hostOnlyDomain(url.host()).name(COOKIE_GAME_ID).value(gameId).build());
        }

        Application context = GlobalData.getContext();
        // The device id cookie needs the application context, so it is left out while that context
        // is null.
        if (context != null) {
            cookies.add(new Cookie.Builder().hostOnlyDomain(url.host()).name(COOKIE_DID).value(DeviceUtil.getDeviceId(context)).build());
        }

        // The value is built as language-country, for example en-US; with an empty country it ends
        // in a bare dash, such as en-.
        cookies.add(new Cookie.Builder().hostOnlyDomain(url.host()).name(COOKIE_LANGUAGE).value(Locale.getDefault()
                .getLanguage() + "-" + Locale.getDefault().getCountry()).build());

        return cookies;
    }

    public Map<String, String> getCookies() {
        return this.cookies;
    }

    /**
     * 默认header
     *
     * @return 需要添加的请求头
     */
    public Map<String, String> getDefaultHeaders() {
        // A HashMap, so a later put with the same name replaces the earlier value; this matters
        // for gid below.
        Map<String, String> headers = new HashMap<>();

        // 多游戏
        headers.put("app-id", MultiGame.getInstance().getCurrentParasiticAppId());
        String gameToken = KwaiUserDispatcher.getInstance().getGameToken();
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        // Same override as in getDefaultCookie: a parasitic game's id and token take precedence
        // over the dispatcher's values.
        if (MultiGame.getInstance().isInParasiticGame()) {  // 寄生游戏
            gameToken = MultiGame.getInstance().getCurrentParasiticGameToken();
            gameId = MultiGame.getInstance().getCurrentParasiticGameId();
        }
        if (!TextUtils.isEmpty(gameId)) {
            headers.put("game-id", gameId);
        }
        if (!TextUtils.isEmpty(gameToken)) {
            headers.put("game-token", gameToken);
        }
        headers.put("device-id", DataUtil.getDeviceId());
        // OAID and IMEI are sent only as MD5 digests and only when present.
        if (!TextUtils.isEmpty(DataUtil.getOaId())) {
            headers.put("device-oaid", MD5Utils.getMd5Digest(DataUtil.getOaId()));
        }
        if (!TextUtils.isEmpty(DataUtil.getIMEI())) {
            headers.put("device-imei", MD5Utils.getMd5Digest(DataUtil.getIMEI()));
        }
        if (!TextUtils.isEmpty(DataUtil.getKanasId())) {
            headers.put("kanas-device-id", DataUtil.getKanasId());
        }

        headers.put("device-name", DeviceUtil.getDeviceName());
        headers.put("device-type", DeviceUtil.getDeviceType(GlobalData.getContext()));
        headers.put("os", "android");
        headers.put("os-version", DataUtil.getSystemVersion());
        // Model and ROM are URL-encoded with the platform default charset, so for example a space
        // becomes +.
        headers.put("device-model", URLEncoder.encode(DataUtil.getDeviceModel()));
        headers.put("device-rom", URLEncoder.encode(DataUtil.getDeviceRom()));

        String networkType = NetworkUtil.getNetWorkType(GlobalData.getContext());
        if (!TextUtils.isEmpty(networkType)) {
            headers.put("network-type", networkType);
        }
        headers.put("sdk-version", DataUtil.getSDKVersion());
        // getPackageVersion returns an array whose index 0 feeds app-version and whose index 1
        // feeds app-version-code.
        headers.put("app-version", DataUtil.getPackageVersion()[0]);
        headers.put("app-version-code", DataUtil.getPackageVersion()[1]);
        headers.put("package", DataUtil.getPackageName());
        headers.put("channel", CommonConfig.getInstance().getChannel());
        headers.put("user-agent", "game-cloud-sdk");
        if (!TextUtils.isEmpty(DataUtil.getGlobalId())) {
            headers.put("gid", DataUtil.getGlobalId());
        }
        headers.put("sdk-branch", "2.1/hotfix-2.1.8");
        headers.put("distribution-channels", CommonConfig.getInstance().getPublishAppMarket());
        headers.put("channel-id", CommonConfig.getInstance().getPublishAppMarket());
        headers.put("locale", DataUtil.getLocationStr());
        headers.put("Accept-Language", SystemUtil.getAcceptLanguage(false));
        // When the config manager has a global id, it overwrites any gid taken from DataUtil
        // above, so the config manager's value wins.
        if (!TextUtils.isEmpty(CommonConfigManager.getGlobalId())) {
            headers.put("gid", CommonConfigManager.getGlobalId());
        }
        headers.put("context-app-id", CommonConfig.getInstance().getAppId());

        // gaid is added only in the overseas environment.
        if (AppManager.getInstance().isOverseaEnv()) {
            headers.put("gaid", AppManager.getInstance().getGaId());
        }
        headers.put("sdk-name", AppManager.getInstance().getAppType());
        if (!TextUtils.isEmpty(DataUtil.getAfId())) {
            headers.put(DataUtil.AF_ID, DataUtil.getAfId());
        }
        return headers;
    }

    public Type getResType() {
        return mResType;
    }

    public boolean isFormatParams2Json() {
        return isFormatParams2Json;
    }

    public int method() {
        return requestMethod;
    }

    public Map<String, Object> params() {
        return params;
    }

    /**
     * Empty names are ignored; a repeated name replaces the earlier value.
     */
    public void setCookie(String name, String value) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.cookies.put(name, value);
    }

    public void setFormatParams2Json(boolean formatParams2Json) {
        isFormatParams2Json = formatParams2Json;
    }

    /**
     * Setting a URL also sets the method, so whichever of setGetUrl or setPostUrl runs last
     * decides both.
     */
    public void setGetUrl(String getUrl) {
        url = getUrl;
        requestMethod = METHOD_GET;
    }

    /**
     * Empty keys are dropped; a null value is stored, but url() leaves it out of a GET query.
     */
    public void setParam(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        this.params.put(key, value);
    }

    public void setParamInPath(String param) {
        if (TextUtils.isEmpty(param)) {
            return;
        }
        this.paramsInPath.add(param);
    }

    public void setPostUrl(String postUrl) {
        url = postUrl;
        requestMethod = METHOD_POST;
    }

    public void setRespType(Type type) {
        mResType = type;
    }

    public String url() {

        try {
            if (requestMethod == METHOD_GET) {
                // Each pair ends with &, and the last character is dropped afterwards. With url
                // "/p" and params {a=1} the builder holds "/p?a=1&" and returns "/p?a=1". With no
                // non-null params the dropped character is the '?' itself, so the bare URL comes
                // back. Only values are URL-encoded, as UTF-8; keys are appended as given, and
                // pair order follows the HashMap.
                StringBuilder stringBuilder = new StringBuilder(url).append("?");
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // Null values are skipped entirely, key included.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    stringBuilder.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString
                            (), "UTF-8")).append("&");
                }
                // 删掉最后的&
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                return stringBuilder.toString();
            } else if (requestMethod == METHOD_POST) {
                // Without path arguments the URL is returned as is, so a literal % in it is never
                // treated as a format specifier.
                if (paramsInPath.isEmpty()) {
                    return url;
                }
                // Placeholders are filled in order, for example "/game/%s/info" with ["42"] gives
                // "/game/42/info"; extra arguments are ignored by String.format.
                return String.format(url, paramsInPath.toArray());
            }
        } catch (Exception ex) {
            // Any failure, such as a template needing more arguments than were added, is logged,
            // and the unformatted URL is returned below.
            Flog.e("KwaiHttpRequest", Log.getStackTraceString(ex));
        }
        return url;
    }
}
