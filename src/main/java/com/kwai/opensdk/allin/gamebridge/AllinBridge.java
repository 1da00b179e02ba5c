/*
 * Routes JSON messages between the game and the SDK's bridge objects. Game commands arrive through
 * receiveProxyCommand or sendRequest: the "router" field picks a bridge singleton, which is found
 * by reflection and cached, and that bridge receives the parsed message. Outgoing traffic is built
 * by sendAllinResponse, which answers a game request, or by sendAllinRequest, which starts an
 * SDK-side event. Both end in sendResponse, which hands the text to the optional proxy listener,
 * to SubGameReceiver and to the native sendMessageToProxy. The Application and the listener are
 * held on the single shared instance, so setApplication and setProxyListener need to run before
 * messages that depend on them.
 */
package com.kwai.opensdk.allin.gamebridge;

import android.app.Application;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.gamebridge.bean.HeaderBean;
import com.kwai.opensdk.allin.gamebridge.bean.allinsdkclient.BaseBean;
import com.kwai.opensdk.allin.gamebridge.bridges.AppBridge;
import com.kwai.opensdk.allin.gamebridge.bridges.BaseBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllinBridge {

    private final static String TAG = AllinBridge.class.getSimpleName();

    /**
     * Version stamped into every outgoing header by getHeaderJSON and compared against incoming
     * headers by checkVersion.
     */
    private static final String mVersionName = "2.1.8";

    /**
     * Eagerly built singleton; the static receiveProxyCommand and every bridge reach the same
     * instance through getInstance.
     */
    private static AllinBridge INSTANCE = new AllinBridge();

    private AllinMessageProxyListener mProxyListener;

    private Application mApplication;

    /**
     * Cache from router name to bridge singleton, filled lazily by getTargetBridge; only non-null
     * lookups are stored.
     */
    private Map mTargetBridgeMap = new HashMap();

    /**
     * A null version, or one without a dot (e.g. a missing one), never matches. Otherwise it
     * matches on an exact match, or when everything before the last dot is equal. For example,
     * "2.1.3" matches "2.1.8" because both give "2.1".
     */
    public static boolean checkVersion(String msgVersion) {
        if (msgVersion == null || msgVersion.lastIndexOf(".") < 0) {
            return false;
        }
        if (mVersionName.equals(msgVersion)) {
            return true;
        }
        if (mVersionName.substring(0, mVersionName.lastIndexOf(".")).equals(msgVersion.substring(0, msgVersion.lastIndexOf(".")))) {
            return true;
        }
        return false;
    }

    /**
     * Reads request.returnType as text for the proxy listener. Unparsable text or a missing
     * "request" object gives "0", and so does a missing returnType, because optInt defaults to 0.
     */
    private String getReturnType(String missageData) {
        try {
            JSONObject jsonObject = new JSONObject(missageData);
            JSONObject requestObject = jsonObject.optJSONObject("request");
            if (requestObject != null) {
                return String.valueOf(requestObject.optInt("returnType"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public static AllinBridge getInstance() {
        return INSTANCE;
    }

    /**
     * The Application is also passed on to AppBridge before the stored permission timeout is read.
     */
    public void setApplication(Application mApplication) {
        this.mApplication = mApplication;
        AppBridge.getInstance().setApplication(mApplication);

        //权限用户未操作时长配置
        String permissionLimitTime = DataUtil.getSPValue("PermissionLimitTime");
        // An empty or missing stored value is skipped. Text that is not a number is caught, and
        // zero or negative values are ignored, so the limit manager keeps its own default in those
        // cases.
        if(!TextUtils.isEmpty(permissionLimitTime)){
            try {
                int limitTime = Integer.parseInt(permissionLimitTime);
                if(limitTime>0){
                    PermissionLimitManager.getInstance().setPermissionLimitTime(limitTime);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * The header is built as a bean, serialized with Gson and parsed back into a JSONObject; if
     * that parse fails, an empty object is returned. The session id is the current time in
     * milliseconds, as text.
     */
    public JSONObject getHeaderJSON() {
        JSONObject header = new JSONObject();
        HeaderBean headerBean = new HeaderBean();
        headerBean.setMessageVersion(mVersionName);
        headerBean.setNeedCallback(false);
        headerBean.setPlatForm("Android");
        headerBean.setNavigation("SDKToGame");
        headerBean.setSessionId(System.currentTimeMillis() + "");
        String json = new Gson().toJson(headerBean, HeaderBean.class);
        try {
            header = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return header;
    }

    public void setProxyListener(AllinMessageProxyListener proxyListener) {
        this.mProxyListener = proxyListener;
    }

    public AllinMessageProxyListener getProxyListener() {
        return mProxyListener;
    }

    /**
     * The router name is turned into a class name by appending "Bridge", so "Ad" loads
     * bridges.AdBridge and calls its static getInstance. Any failure, such as a missing class or a
     * missing method, is logged and returns null. Null results are not cached, so the lookup is
     * retried on the next message.
     */
    public Object getTargetBridge(String bridgeName) {
        Object object = mTargetBridgeMap.get(bridgeName);
        if (object != null) {
            return object;
        }
        try {
            Class<?> mClass = Class.forName(String.format("com.kwai.opensdk.allin.gamebridge.bridges.%sBridge", bridgeName));
            if (mClass != null) {
                Method mMethod = mClass.getMethod("getInstance");
                if (mMethod != null) {
                    object = mMethod.invoke(null);
                    if (object != null) {
                        mTargetBridgeMap.put(bridgeName, object);
                    }
                }
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
        return object;
    }

    /**
     * Native方法，向游戏发送消息
     */
    public native void sendMessageToProxy(String message);

    /**
     * 供游戏调用
     */
    public static String receiveProxyCommand(String message) {
        // Static entry point used by the game; the string it returns is whatever sendRequest
        // produced for the message.
        return getInstance().sendRequest(message);
    }

    /**
     * Builds the reply to a game message. The caller's nested header object is reused and its
     * navigation is overwritten in place, so the caller's JSON changes too. Function and router
     * are echoed from the original "request", and error and data are added only when non-null. A
     * null header sends nothing.
     */
    public void sendAllinResponse(JSONObject header, JSONObject error, JSONObject data) {
        try {
            JSONObject answeHead = new JSONObject();
            if (header == null) {
                return;
            }
            JSONObject jsonHeader = header.optJSONObject("header");
            if (jsonHeader == null) {
                jsonHeader = new JSONObject();
            }
            jsonHeader.put("navigation", "SDKToGame");
            answeHead.put("header", jsonHeader);
            JSONObject response = new JSONObject();
            // A missing "request" gives an empty string, which Gson turns into null. In that case
            // an empty BaseBean supplies the function and router values.
            BaseBean baseBean = new Gson().fromJson(header.optString("request"), BaseBean.class);
            if (baseBean == null) {
                baseBean = new BaseBean();
            }
            response.put("function", baseBean.getFunction());
            response.put("router", baseBean.getRouter());
            //错误码
            if (error != null) {
                response.put("error", error);
            }
            //返回值
            if (data != null) {
                response.put("data", data);
            }
            answeHead.put("response", response);
            getInstance().sendResponse(answeHead.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK-started events use the key "request" rather than "response" and carry a fresh header.
     * Null data becomes an empty object, so the game always receives a "data" field.
     */
    public void sendAllinRequest(String router, String function, JSONObject data) {
        JSONObject answeHead = new JSONObject();
        try {
            answeHead.put("header", getInstance().getHeaderJSON());
            JSONObject response = new JSONObject();
            response.put("router", router);
            response.put("function", function);
            response.put("data", data == null ? new JSONObject() : data);
            answeHead.put("request", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if building the JSON threw, so a partly filled message can still go out.
        sendResponse(answeHead.toString());
    }

    /**
     * 返回CommError，
     */
    public void sendCommonError(JSONObject error) {
        // Errors are delivered as an App.onCommonError event, not as a reply to the failing call.
        sendAllinRequest("App", "onCommonError", error);
    }

    /**
     * sdk 内部调用
     */
    public String sendRequest(String message) {
        // A missing header or request object makes the optJSONObject calls return null, so the
        // next access throws. That exception is caught below and "" is returned.
        try {
            Flog.d(TAG, "sendRequest: " + message);
            JSONObject jsonObject = new JSONObject(message);
            //message数据
            String messageVersion = jsonObject.optJSONObject("header").optString("messageVersion");
            JSONObject request = jsonObject.optJSONObject("request");
            String method = request.optString("function");
            //bridge数据
            String bridgeName = request.optString("router");
            //base模块直接返回
            if (bridgeName.equals("base")) {
                return "";
            }
            // A version mismatch is only logged; the message is still dispatched.
            if (!checkVersion(messageVersion)) {
                Flog.e(TAG, "Bad Message version: " + messageVersion);
            }
            BaseBridge bridge = (BaseBridge) getTargetBridge(bridgeName);
            int returnType = request.optInt("returnType");
            //bridge存在
            if (bridge != null) {
                // The bridge receives the whole parsed message, not only "request", together with
                // the router, the function name and returnType. Its result is returned to the game
                // unchanged.
                return bridge.receiveCommand(bridge, bridgeName, method, jsonObject, returnType);
            } else {
                Flog.e(TAG, "not support router: " + bridgeName);
                // An unknown router, such as "Foo" with no FooBridge class, sends an error event
                // with code -1 and returns "".
                JSONObject error = new JSONObject();
                error.put("code", -1);
                error.put("msg", "not support router: " + bridgeName);
                sendCommonError(error);
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            //非法数据
            Flog.e(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * Delivery order is the proxy listener first, if one is set, then SubGameReceiver, then the
     * native proxy. The listener gets the returnType extracted from the same message text.
     */
    public void sendResponse(String message) {
        Flog.d(TAG, "sendResponse: \n" + message);
        if (mProxyListener != null) {
            mProxyListener.messageProxy(getReturnType(message), message);
        }
        SubGameReceiver.sendToGame(message);
        sendMessageToProxy(message);
    }
}
