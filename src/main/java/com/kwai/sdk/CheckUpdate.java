/*
 * Asks the server for the latest version of this app in its channel. When a higher version code
 * and a download token come back, it opens a game-store deep link to start the update.
 * checkVivoChannelUpdate does a blocking POST, reads the JSON reply and compares it with the
 * installed version code. It then launches the link from the main activity. getAppId decides which
 * app ID is queried, and isNumeric and stringReplace are small text helpers.
 */
package com.kwai.sdk;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.MultiGame;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdate {

    /**
     * Built once when the class loads, from the app host at that moment.
     */
    public static String URL = KwaiGameConstant.getAppHost()+"version/query-from-channel";

    /**
     * call.execute is synchronous, so this must run off the UI thread. Network, JSON and number
     * errors are only logged, and the caller gets no result.
     */
    public static void checkVivoChannelUpdate(){
        Flog.d(VSDK.CHANNEL, "get requestVersion start");
        final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
        // The body is just an empty JSON object. The app ID travels in the query string instead.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, new JSONObject().toString());
        Request.Builder builder = OkHttpManager.getDefaultRequestBuild()
                .post(body)
                .url(URL + "?app_id=" + getAppId());
        OkHttpClient okHttpClient = OkHttpManager.getOkHttpClient(null);

        try {
            Call call = okHttpClient.newCall(builder.build());
            // try-with-resources closes the response and its body on every path, including the
            // early return.
            try (Response response = call.execute()) {
            if (response.isSuccessful() && response.body() != null) {
                String text = response.body().string();
                if(TextUtils.isEmpty(text)){
                    return;
                }

                JSONObject json = new JSONObject(text);
                int code = json.optInt("result");
                // Only result 1 continues. A missing "data" object makes getJSONObject throw a
                // JSONException, which is caught below.
                if (code == 1) {
                    JSONObject data = json.getJSONObject("data");
                    String packageName = data.optString("packageName","");
                    String token = data.optString("token","");
                    String versionCode = data.optString("versionCode","");
                    String versionName = data.optString("versionName","");

                    Flog.d(VSDK.CHANNEL, "packageName：" + "=="+packageName);
                    Flog.d(VSDK.CHANNEL, "token：" + "=="+token);
                    Flog.d(VSDK.CHANNEL, "versionCode：" + "=="+versionCode);
                    Flog.d(VSDK.CHANNEL, "versionName：" + "=="+versionName);


                    int iVersionCode = DataUtil.getAppVersionCode();
                    // The numeric check is only logged. The parse below is what actually decides.
                    boolean isNumeric = isNumeric(stringReplace(versionCode));
                    Flog.d(VSDK.CHANNEL,"isNumeric:=="+isNumeric);
                    // A non-numeric versionCode throws NumberFormatException here, which the outer
                    // catch handles, so no jump happens.
                    long iVersion = Long.parseLong(versionCode);
                    Flog.d(VSDK.CHANNEL,"iVersionCode:=="+iVersion);

                    // For example, with an installed code of 120, a reply of "125" with a token
                    // opens the store. "120", or an empty token, does nothing.
                    if(iVersion > iVersionCode && !TextUtils.isEmpty(token)){
                        Flog.d(VSDK.CHANNEL, "start vivo jump updata");
                        Uri uri = new Uri.Builder()
                                .scheme("vivogame")
                                .authority("game.vivo.com")
                                .appendPath("openjump")
                                .appendQueryParameter("j_type","1")
                                .appendQueryParameter("action","1")
                                .appendQueryParameter("update","1")
                                .appendQueryParameter("pkgName",packageName)
                                .appendQueryParameter("t_from",packageName)
                                .appendQueryParameter("spPkgName","gamecp.vivo.com.cn")
                                .appendQueryParameter("cpPkgName",packageName)
                                .appendQueryParameter("downloadToken",token)
                                .build();

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri.toString()));
                        // NEW_TASK lets the view intent start as its own task, and CLEAR_TOP
                        // clears activities above an existing instance of the target.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Depends on GlobalData already holding the main activity.
                        GlobalData.getMainActivity().startActivity(intent);
                        Flog.d(VSDK.CHANNEL, "finish vivo jump updata");
                    }
                }
            }
            }
        } catch (IOException | JSONException | NumberFormatException e) {
            e.printStackTrace();
            Flog.d(VSDK.CHANNEL, "get requestVersion error :" + e.getMessage());
        }
    }

    private static String getAppId() {
        String appId = DataUtil.getAppId();
        // Inside a parasitic game, the update query uses that game's app ID instead of the host's.
        if (MultiGame.getInstance().isInParasiticGame()) {
            appId = MultiGame.getInstance().getCurrentParasiticAppId();
        }
        return appId;
    }

    public static boolean isNumeric(String str){
        // Must match the whole string. "123" passes and "12a" fails, and "" also passes because *
        // allows zero digits.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }



    /**
     * 字符串处理
     */
    public static  String stringReplace(String str){
        // Removes every double quote, but only when the text starts with one. For example,
        // "\"125\"" becomes "125", while 1"2 is returned unchanged.
        if( str.startsWith("\"") ){
            return str.replaceAll("\"","");
        }
        return str;
    }
}
