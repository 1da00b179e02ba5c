/*
 * Sends HTTP GET and POST requests over HttpURLConnection and returns the response body as a
 * string, or null on a non-200 status or any error. Each public method first hands the call to an
 * injected HttpProxy when one is set. Otherwise it encodes params as a query string, JSON body or
 * form body and passes them to the shared request routine. getDefaultHeader separately builds a
 * static header map from device and app data that callers can pass in as headers.
 */
package com.kwai.allin.alive.plugin.net;

import android.text.TextUtils;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.api.IHttpProxy;
import com.kwai.allin.alive.data.DataUtil;
import com.kwai.allin.alive.listener.HttpProxy;
import com.kwai.allin.alive.plugin.log.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 此类为网络请求工具
 */
public class HttpUtil implements HttpProxy, IHttpProxy {

    /**
     * When non-null, every public request method delegates to this proxy and none of the local
     * encoding or connection code runs.
     */
    private HttpProxy mProxy;

    private static HttpUtil util = new HttpUtil();
    /**
     * Built on the first getDefaultHeader call and then reused; the same map object is returned to
     * every caller.
     */
    private static Map<String, String> mHeader;

    private static String buildUrl(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        if (url.contains("?")) {
            sb.append("&");
        } else {
            sb.append("?");
        }

        Iterator<String> keyIter = params.keySet().iterator();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            String val = params.get(key);
            if (val == null) {
                continue;
            }
            sb.append(key).append("=");
            try {
                String v = URLEncoder.encode(val, "UTF-8");
                sb.append(v);
            } catch (UnsupportedEncodingException e) {
                Log.e("NetUtil", e.toString());
            }
            sb.append("&");

        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Returns null for null or empty params; entries with null values are skipped, so a map
     * holding only null values yields "{}".
     */
    private static String buildJson(Map<String, String> params) {
        JSONObject jsonObject = null;
        if (params != null && params.size() != 0) {
            jsonObject = new JSONObject();
            try {
                Iterator<String> keyIter = params.keySet().iterator();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    String val = params.get(key);
                    if (val == null) {
                        continue;
                    }
                    jsonObject.put(key, params.get(key));
                }
            } catch (Exception e) {
            }
            return jsonObject.toString();
        }
        return null;
    }


    /**
     * Same key=value encoding as buildUrl but with no separator prefix; null params give null and
     * an empty map gives an empty string.
     */
    private static String buildFrom(Map<String, String> params) {
        if (params == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator<String> keyIter = params.keySet().iterator();
        while (keyIter.hasNext()) {
            String key = keyIter.next();
            String val = params.get(key);
            if (val == null) {
                continue;
            }
            sb.append(key).append("=");
            try {
                String v = URLEncoder.encode(val, "UTF-8");
                sb.append(v);
            } catch (UnsupportedEncodingException e) {
                Log.e("NetUtil", e.toString());
            }
            sb.append("&");
        }

        // drop the trailing '&', if anything was appended
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();

    }

    /**
     * get selects GET, otherwise POST with extra written as the body, and hasForm picks the
     * form-urlencoded content type over JSON; params always go into the URL query.
     */
    private static String request(String urls, Map<String, String> params, String extra, boolean get, boolean hasForm, Map<String, String> headers) {
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(buildUrl(urls, params));
            connection = (HttpURLConnection) url.openConnection();
            // Timeouts in milliseconds: 5 seconds to read, 10 seconds to connect.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(10000);
            if (headers != null && headers.size() > 0) {
                Iterator<String> keyIter = headers.keySet().iterator();
                while (keyIter.hasNext()) {
                    String key = keyIter.next();
                    connection.setRequestProperty(key, headers.get(key));
                }
            }

            // For POST, extra must be non-null, because its bytes are written as the request body.
            if (!get) {
                if (!hasForm) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=" + "utf-8");
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + "utf-8");
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(extra.getBytes());
                os.flush();
                os.close();
            } else {
                connection.setRequestMethod("GET");
            }

            // Only status 200 returns a body, with lines joined and their line breaks dropped; any
            // other status returns null.
            int code = connection.getResponseCode();
            if (code == 200) {
                InputStream is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                return buffer.toString();
            } else {
                return null;
            }
        } catch (MalformedURLException e) {
            // Every failure is logged and falls through to the null return below; the finally
            // block closes the reader and disconnects in all cases.
            Log.e("NetUtil", e.toString());
        } catch (IOException e) {
            Log.e("NetUtil", e.toString());
        } catch (Exception e) {
            Log.e("NetUtil", e.toString());
        } catch (Throwable e) {
            Log.e("NetUtil", e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("NetUtil", e.toString());
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Fixed fields are filled only once; device-id, channel and gid are rechecked on every call
     * and added or overwritten when non-empty, but never removed once set. Synchronized so
     * concurrent first calls build the map only once.
     */
    public static synchronized Map<String, String> getDefaultHeader() {
        if (mHeader == null) {
            mHeader = new HashMap<String, String>();
            mHeader.put("os", "android");
            mHeader.put("os-version", DataUtil.getSystemVersion());
            mHeader.put("device-model", DataUtil.getDeviceModel());
            mHeader.put("network-type", DataUtil.getNetWorkType(GlobalConfig.getContext()));
            mHeader.put("app-version", DataUtil.getPackageVersion()[0]);
            mHeader.put("app-version-code", DataUtil.getPackageVersion()[1]);
            mHeader.put("package", DataUtil.getPackageName());
            mHeader.put("user-agent", "game-cloud-sdk");

        }
        if (!TextUtils.isEmpty(DataUtil.getDeviceId())){
            mHeader.put("device-id", DataUtil.getDeviceId());
        }

        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getChannel())) {
            mHeader.put("channel", GlobalConfig.getInstance().getChannel());
        }
        if (!TextUtils.isEmpty(GlobalConfig.getInstance().getGlobalId())) {
            mHeader.put("gid", GlobalConfig.getInstance().getGlobalId());
        }
        return mHeader;
    }

    public static HttpUtil getInstance() {
        return util;
    }

    @Override
    public String get(String url, Map<String, String> params, Map<String, String> header) {
        if (mProxy != null) {
            return mProxy.get(url, params, header);
        } else {
            return request(url, params, null, true, false, header);
        }
    }

    @Override
    public String postData(String url, Map<String, String> params, String extra, Map<String, String> header) {
        if (mProxy != null) {
            return mProxy.postData(url, params, extra, header);
        } else {
            // params go into the URL query while extra is sent unchanged as the JSON-typed body.
            return request(url, params, extra, false, false, header);
        }
    }

    @Override
    public String postFormJSON(String url, Map<String, String> params, Map<String, String> header) {
        if (mProxy != null) {
            return mProxy.postFormJSON(url, params, header);
        } else {
            // Params become the JSON body instead of the query string; no params send an empty object.
            String body = buildJson(params);
            return request(url, null, body != null ? body : "{}", false, false, header);
        }
    }

    @Override
    public String postFrom(String url, Map<String, String> params, Map<String, String> header) {
        if (mProxy != null) {
            return mProxy.postFrom(url, params, header);
        } else {
            // null is passed as the query params, so params travel only in the form body.
            return request(url, null, buildFrom(params), false, true, header);
        }
    }

    @Override
    public void setHttpProxy(HttpProxy proxy) {
        this.mProxy = proxy;
    }
}
