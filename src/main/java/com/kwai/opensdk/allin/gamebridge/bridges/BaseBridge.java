/*
 * Base class for the bridges; it dispatches commands by method name through reflection.
 * receiveCommand finds the named method among the instance's declared methods and caches it in
 * methodMap. It then takes request.data as the argument and either invokes the method at once,
 * returning its text, or queues the call on the UI thread. getMethod reads the same cache, and
 * userListenerMap keeps the latest callback-style request for each method.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.log.Flog;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.constants.BridgeConstant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BaseBridge {
    /**
     * Per-instance cache from method name to Method, filled only by receiveCommand. Lookup is by
     * name alone, so the first declared method with that name wins.
     */
    private Map<String, Method> methodMap = new HashMap<>();
    protected ConcurrentHashMap<String, JSONObject> userListenerMap = new ConcurrentHashMap<>();

    protected Method getMethod(Object instance, String methodName) throws NoSuchMethodException {
        if (methodMap.containsKey(methodName)) {
            return methodMap.get(methodName);
        }
        // An uncached name needs a method declared on the instance's own class with a single
        // JSONObject parameter; otherwise NoSuchMethodException reaches the caller.
        return instance.getClass().getDeclaredMethod(methodName, JSONObject.class);
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * Walks every entry and keeps the last one in ConcurrentHashMap iteration order, which is not
     * insertion order; an empty map gives null.
     */
    public <K, V> Map.Entry<K, V> getTail(ConcurrentHashMap<K, V> concurrentHashMap) {
        Map.Entry<K, V> tail = null;
        Iterator<Map.Entry<K, V>> iterator = concurrentHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            tail = iterator.next();
        }
        return tail;
    }

    public ConcurrentHashMap<String, JSONObject> getUserListenerMap() {
        return userListenerMap;
    }

    public String receiveCommand(final Object instance, final String bridge,
                                 final String methodName, final JSONObject request, int returnType) {
        final Object ins = instance;

        try {
            Method exeMethod = null;
            if (methodMap.containsKey(methodName)) {
                exeMethod = methodMap.get(methodName);
            } else {
                // getDeclaredMethods lists only the class's own methods, not inherited ones.
                Method[] methods = ins.getClass().getDeclaredMethods();
                if (methods != null && methods.length > 0) {
                    for (Method method : methods) {
                        if (methodName.equals(method.getName())) {
                            exeMethod = method;
                            break;
                        }
                    }
                }

                if (exeMethod != null) {
                    methodMap.put(methodName, exeMethod);
                }
            }

            final Method e = exeMethod;
            if (e != null) {
                // The argument is the "data" object inside "request", and a missing "data" becomes
                // an empty object. A missing "request" throws here and falls to the outer catch,
                // which returns an empty string.
                JSONObject data = request.optJSONObject("request").optJSONObject("data");
                final JSONObject finalData = (data == null) ? new JSONObject() : data;
                Flog.d(bridge + "Bridge", methodName + ": " + request.toString() + "");
                // Return-type calls run synchronously on the caller's thread. A null result
                // becomes "" and any other result its toString, so a long 1024 becomes "1024";
                // that text also goes to the proxy listener if one is set.
                if (returnType == BridgeConstant.kReturnType.kReturnType_Return.ordinal()) {
                    Object result = e.invoke(ins, finalData);
                    String res = "";
                    if (result != null) {
                        res = result.toString();
                    }
                    if (AllinBridge.getInstance().getProxyListener() != null) {
                        AllinBridge.getInstance().getProxyListener().messageProxy(String.valueOf(returnType), res);
                    }
                    return res;
                }
                if (returnType == BridgeConstant.kReturnType.kReturnType_Callback.ordinal()) {
                    // Storing the full request under the method name replaces any earlier request
                    // for that name.
                    userListenerMap.put(methodName, request);
                }
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Two-parameter methods also receive the full request. Failures here
                            // are only printed, and the caller has already received an empty
                            // string.
                            if (e.getParameterTypes().length == 2) {
                                e.invoke(ins, finalData, request);
                            } else {
                                e.invoke(ins, finalData);
                            }
                        } catch (IllegalAccessException | InvocationTargetException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } else {
                Flog.e("BaseBridge", "not support function: " + methodName);
                JSONObject err = new JSONObject();
                err.put("code",-1);
                err.put("msg","not support function: " + methodName);
                AllinBridge.getInstance().sendCommonError(err);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            Flog.e("BaseBridge", e2.getMessage());
        }
        return "";
    }
}
