/*
 * Bridges a uniapi debug console to the game side through one lazily created instance. On creation
 * it installs a proxy listener on AllinBridge and registers UniapiMsgReceiver for the "uniapi"
 * broadcast. Outgoing text from a broadcast or the dialog goes through senMsgToUnity. Replies come
 * back through the listener, are reduced to a display string by getRouter and getData, then logged
 * and pushed into the currently registered UniapiRequestDialog. The dialog registers itself when
 * it is constructed and clears itself on dismiss.
 */
package com.kwai.allin.testsuite.uniapi;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import org.json.JSONObject;

public class UniapiManager {
    /**
     * Stays "" until the first send; it is updated only after the bridge call returns without
     * throwing.
     */
    private String lastSendRequestMsg = "";
    /**
     * Set by UniapiRequestDialog's constructor and nulled on its dismiss, so replies are only
     * logged while it is null.
     */
    private UniapiRequestDialog uniapiRequestDialog;

    public static final String LOG_RESPONSE = "uniapi_result";

    /**
     * Holder idiom: INSTANCE, and with it the constructor's registrations, is created once, on the
     * first getInstance call.
     */
    private static class UniapiManagerHolder {
        private static UniapiManager INSTANCE = new UniapiManager();
    }

    public static final String UNIAPI_TEST_ROUTER = "TestSuite";
    public static final String UNIAPI_TEST_FUNCTION = "ReceiveMessage";
    //语言客户端 发送uniapi请求到原生的广播
    public static final String RECEIVER_ACTION = "uniapi";
    public static final String RECEIVER_DATA_KEY = "data";
    public static final String defaultRequest = "{\"cmd\":\"Launcher.getChannel\",\"type\":\"1\"}\n";

    public static UniapiManager getInstance() {
        return UniapiManagerHolder.INSTANCE;
    }

    private UniapiManager() {
        try {

            AllinBridge.getInstance().setProxyListener(new AllinMessageProxyListener() {
                @Override
                public void messageProxy(String returnType, String msg) {
                    // Each message is handled inside ThreadUtil.executeUI rather than on the
                    // bridge's calling thread, and only there is the dialog view touched.
                    ThreadUtil.executeUI(new Runnable() {
                        @Override
                        public void run() {
                            String result = "";
                            // Type "1" is shown verbatim; any other type is parsed, e.g.
                            // {"response":{"router":"Launcher","function":"f","code":0}} yields
                            // router Launcher and result {"code":0}.
                            if (returnType.equals("1")) {
                                result = msg;
                            } else {
                                String router = getRouter(msg);

                                // An empty router, from empty or unparseable text, leaves result
                                // as "", which is still shown and logged.
                                if (!TextUtils.isEmpty(router)) {
                                    //Testsuite 请求的返回就不展示了
                                    if (UNIAPI_TEST_ROUTER.equals(router)) {
                                        return;
                                    }

                                    result = getData(msg);
                                }

                            }

                            if (uniapiRequestDialog != null) {
                                uniapiRequestDialog.setUniapiResponse(result);
                            }
                            Log.d(LOG_RESPONSE, result);
                        }
                    });

                }
            });
            //注册收到语言侧的uniapi请求的广播
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 a runtime receiver must state whether it is exported;
                // RECEIVER_NOT_EXPORTED keeps other apps from delivering this broadcast.
                GlobalData.getContext().registerReceiver(new UniapiMsgReceiver(), new IntentFilter(RECEIVER_ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                GlobalData.getContext().registerReceiver(new UniapiMsgReceiver(), new IntentFilter(RECEIVER_ACTION));
            }

        } catch (Throwable e) {
            // A failure here is only printed; the singleton still exists but may miss replies or
            // broadcasts.
            e.printStackTrace();
        }
    }

    /**
     * Reads router from "request", falling back to "response"; if neither exists, the exception on
     * requestObj is caught and "" returned, as for invalid JSON.
     */
    private String getRouter(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return "";
            }
            JSONObject responseObj = new JSONObject(response);
            JSONObject requestObj = responseObj.optJSONObject("request");
            if (requestObj == null){
                requestObj = responseObj.optJSONObject("response");
            }
            String router = requestObj.optString("router");
            return router;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    private String getFunction(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return "";
            }
            JSONObject responseObj = new JSONObject(response);

            JSONObject requestObj = responseObj.optJSONObject("request");
            String function = requestObj.optString("function");
            return function;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns "response" minus its router and function keys, working on a parsed copy; text
     * without that object comes back unchanged, and empty or invalid JSON gives "".
     */
    private String getData(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return "";
            }
            JSONObject responseObj = new JSONObject(response);
            JSONObject responseData = responseObj.optJSONObject("response");
            if (responseData != null) {
                responseData.remove("router");
                responseData.remove("function");
                return responseData.toString();
            }
            return response;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getLastSendRequestMsg() {
        return lastSendRequestMsg;
    }

    public void setLastSendRequestMsg(String lastSendRequestMsg) {
        this.lastSendRequestMsg = lastSendRequestMsg;
    }

    public void setUniapiRequestDialog(UniapiRequestDialog uniapiRequestDialog) {
        this.uniapiRequestDialog = uniapiRequestDialog;
    }

    /**
     * Wraps msg as {"msg": msg} for router TestSuite, function ReceiveMessage; with org.json, a
     * null msg leaves the object empty.
     */
    public void senMsgToUnity(String msg) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            // If this throws, the catch skips the bookkeeping below, so lastSendRequestMsg keeps
            // its previous value.
            AllinBridge.getInstance().sendAllinRequest(UNIAPI_TEST_ROUTER, UNIAPI_TEST_FUNCTION, jsonObject);
            //记录最后一次发送的消息
            UniapiManager.getInstance().setLastSendRequestMsg(msg);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
