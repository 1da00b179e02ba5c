/*
 * Holds the permission hint list and the consent protocol text in one process-wide instance.
 * requestPermissionsInfo fills the hint list from a server response, and findPermissionHint then
 * searches it by permission code. requestProtocolContent fetches HTML protocol text through OkHttp
 * and stores it with the language it was requested for, so needRefreshProtocol can report text
 * that is missing or stale; getDefaultProtocolContent supplies built-in fallback text. Both
 * requests call their listener whether or not new data arrived, so callers read the getters
 * afterwards to see what is stored.
 */
package com.kwai.common.permission.model;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiOKHttpManager;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.permission.bean.PermissionBean;
import com.kwai.common.permission.request.PermissionRequest;
import com.kwai.allin.alive.util.ThreadUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PermissionModel {

    /**
     * Hint entries from the last successful permission response; null until first accessed through
     * getPermissions.
     */
    private List<PermissionBean.PermissionsBean> mPermissions;
    /**
     * URL-decoded protocol HTML from the last successful non-empty protocol response; null until
     * then.
     */
    private String protocolContent;
    /**
     * The "language" cookie value sent with the request that produced protocolContent, compared by
     * needRefreshProtocol.
     */
    private String cLanguage;

    private PermissionModel() {
    }

    /**
     * Holder-class idiom: INSTANCE is created only when getInstance first touches this class, and
     * the JVM's class initialisation makes that creation happen once across threads.
     */
    private static class MockPermissionHolder {
        private static PermissionModel INSTANCE = new PermissionModel();
    }

    public static PermissionModel getInstance() {
        return MockPermissionHolder.INSTANCE;
    }

    /**
     * Lazily creates the list so lookups and response handling never see null; a lookup before any
     * response just scans an empty list.
     */
    private List<PermissionBean.PermissionsBean> getPermissions() {
        if (mPermissions == null) {
            mPermissions = new ArrayList<>();
        }
        return mPermissions;
    }

    /**
     * Linear scan that returns the first entry whose code equals the argument, or null when
     * nothing matches or no response has been stored yet.
     */
    public PermissionBean.PermissionsBean findPermissionHint(String permission) {
        for (PermissionBean.PermissionsBean permissionsBean : getPermissions()) {
            if (permissionsBean.getCode().equals(permission)) {
                return permissionsBean;
            }
        }
        return null;
    }

    public String getProtocolContent() {
        return protocolContent;
    }

    /**
     * Fallback HTML fragments with font colour tags and agreement links. The English text lists
     * the network, storage and device-identifier permissions; the other text asks the user to read
     * the linked agreements and confirm by agreeing.
     */
    public static String getDefaultProtocolContent(boolean isEnglish) {
        if (isEnglish) {
            return "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Welcome to the AcmePlay game world! In order to provide you with fun game services and constantly improve and optimize yourself, we need to obtain the following permissions from your device:</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;1.Access to network permissions [for the normal operation of games connected to the Internet, content updates, in-game props, reward acquisition and other functions]</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Note: this permission is the basic permission to ensure that you connect to the Internet and enjoy our game services.</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;2. Read and write storage permissions [for game content reading, save your game progress and other game data function normal operation]</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Note: this permission is the basic permission for the game program to run normally on your device and ensure that you enjoy our game service normally.</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;3.Get device identification code [for your normal operation of identification, data statistics and other functions]</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Note: This permission is to protect your account information security, optimize your game experience of the basic authority.</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;We attach great importance to your privacy security, so we will not take advantage of the above permissions beyond the scope of use disclosed to you.</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;But with the game play, the function increase or based on the technology upgrade to protect your information security and other reasons, we may add new access requirements, please pay attention to our relevant announcements.</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;For specific information, please read our user agreement and privacy agreement .</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Special note: due to the game's play characteristics and content requirements and basic technical restrictions, if you do not agree to the above rights, will lead to the game can not run normally, we can not provide you with normal game services.</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;If you no longer want to continue to play and enjoy our game service in [APP name], you can go to the relevant settings page of your local device to close the relevant permissions switch of this game, or uninstall this game directly.</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;Thank you for your understanding and support! If you have any questions or suggestions, please contact our customer service:</font><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;E-mail：privacy@acmeplay-support.example</font><br><br>" +
                    "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;I have read the above information as well as </font> <font color=#5181FB><a href=https://www.acmeplay.example/terms>the user agreement </a></font>and <font color=#5181FB><a href=https://www.acmeplay.example/privacy>the privacy agreement</a></font>, and agree to the relevant content.<br><br>";
        }
        return "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;欢迎您使用我们的服务！为了更好地保护您的权益，请您在使用服务前充分阅读并理解 </font> <font color=\"#5181FB\" ><a href=\"https://www.game-portal.example/policy\">《用户协议》</a></font> <font color=\"#5181FB\" ><a href=\"https://www.game-portal.example/privacy\">《隐私政策》</a></font> <font color=\"#5181FB\" ><a href=\"https://www.game-portal.example/privacy_child\">《儿童隐私保护政策》</a></font> <font color=\"#5181FB\" ><a href=\"https://www.game-portal.example/third_part\">《第三方SDK清单》</a></font>，特别提醒您注意前述协议中免除我们责任、限制您权利的相关条款、争议解决及司法管辖条款等内容。</font><br><br>" +
                "<font color=#666666 >&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;点击【同意】表示您已经阅读、理解并接受上述协议。</font><br><br>";
    }

    /**
     * Refresh is needed when no text is stored or the current language differs from the one it was
     * fetched with; a null cLanguage never equals a non-null current language, so a fetch that
     * sent no language cookie is refetched.
     */
    public boolean needRefreshProtocol() {
        return TextUtils.isEmpty(protocolContent) || !PermissionRemindManager.getInstance().getLanguage().equals(cLanguage);
    }

    /**
     * The listener is called after both failure and response; the stored list changes only when
     * the response reports success, so a failed or unsuccessful call keeps the previous hints.
     */
    public void requestPermissionsInfo(String scope, final PermissionInfoListener listener) {
        PermissionRequest permissionRequest = KwaiHttp.ins().create(PermissionRequest.class);
        permissionRequest.requestPermissionInfo(scope).subscribe(new KwaiHttp.KwaiHttpSubscriber<PermissionBean>() {

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.permissionInfoCallback();
                }
            }

            @Override
            public void onResponse(PermissionBean permissionBean) {
                if (permissionBean.isSuccess()) {
                    // Clear then addAll replaces the list contents in place rather than swapping
                    // the list object.
                    getPermissions().clear();
                    getPermissions().addAll(permissionBean.getPermissions());
                }
                if (listener != null) {
                    listener.permissionInfoCallback();
                }
            }
        });
    }

    public void requestProtocolContent(final ProtocolListener listener) {
        OkHttpClient okHttpClient = KwaiOKHttpManager.ins().getDefaultOKHttpClient();
        // The query string is built from the protocol cookies, for example {language=en,
        // os=android} gives ".../game-sdk-tips?language=en&os=android", in the map's iteration
        // order; with null or empty cookies the URL ends at "?".
        String url = KwaiGameConstant.getProtocolHost() + "/game-sdk-tips?";
        StringBuilder builder = new StringBuilder();
        Map<String, String> cookies = PermissionRemindManager.getInstance().getProtocolCookies();
        if (cookies != null) {
            Iterator<Map.Entry<String, String>> ite = cookies.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, String> entry = ite.next();
                builder.append(entry.getKey()).append("=").append(entry.getValue());
                // The separator goes only between pairs, so the last pair has no trailing "&".
                if (ite.hasNext()) {
                    builder.append("&");
                }
            }
        }
        url += builder.toString();
        Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on a background thread, so each path posts the listener call
        // to the UI thread through ThreadUtil.executeUI.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.callback();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Flog.d("requestProtocolContent", "onResponse:" + response.code());
                // Only a 2xx response with a non-empty body replaces the stored text; an empty
                // body or any other status leaves the previous text and language in place.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        // URLDecoder turns %XX escapes into UTF-8 characters and "+" into spaces.
                        protocolContent = URLDecoder.decode(body, "utf-8");
                        // The language is read from the same cookie map captured when the URL was
                        // built, so it matches the request that produced this text.
                        cLanguage = cookies != null ? cookies.get("language") : null;
                    }
                    Flog.d("requestProtocolContent", "body:" + body);
                } else {
                    response.close();
                }
                // The listener is called after success, empty body and error status alike; it must
                // inspect getProtocolContent or needRefreshProtocol to see whether anything
                // changed.
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.callback();
                        }
                    }
                });
            }
        });
    }

    /**
     * Completion signal for requestPermissionsInfo, given no result; callers query
     * findPermissionHint afterwards.
     */
    public interface PermissionInfoListener {
        void permissionInfoCallback();
    }

    /**
     * Completion signal for requestProtocolContent, called on the UI thread whatever the outcome.
     */
    public interface ProtocolListener {
        void callback();
    }

}
