/*
 * Stand-in for the phone maker's union SDK (com.vivo.unionsdk.open: sign-in, real-name, pay, exit),
 * which no public registry serves. Written from the project's calls only, not the vendor's code.
 * Every answer comes on the main thread; each call is written to the log under the tag "VivoUnionSDK".
 *
 * Settings (Java system properties):
 *   stub.vivo.account   the one test account that signs in: its openId, also used as user name
 *                       (default "vivo_test_user"). Its auth token is the name-based UUID of
 *                       "<app id>:<openId>" (UTF-8), the app id being the one initSdk recorded.
 *   stub.vivo.login     "cancel": login answers onVivoAccountLoginCancel (the person closed the
 *                       sign-in); anything else or unset: the test account signs in.
 *   stub.vivo.realname  getRealNameInfo's answer: a number is the age of a real-named account;
 *                       "fail" answers onGetRealNameInfoFailed; unset or anything else: the account
 *                       is not real-named.
 * Pay always answers unpaid (PAY_UNPAID). Only tests may call setTestPaid(true), and then a pay
 * tells the pay's notify address of it, answers 0 (paid) and stays a missed order until
 * reportOrderComplete names its transaction.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    /** The pay answer of this stand-in: a pay error, nothing was paid. */
    public static final int PAY_UNPAID = -2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicLong TRANS_SEQ = new AtomicLong(System.currentTimeMillis());
    /** Paid orders not yet reported complete, each with the openId that paid it (extUid). */
    private static final Map<OrderResultInfo, String> missOrders = new LinkedHashMap<>();

    private static volatile String appId;
    private static volatile boolean privacyAgreed;
    private static volatile boolean testPaid;
    private static volatile VivoAccountCallback accountCallback;
    private static volatile MissOrderEventHandler missOrderEventHandler;

    /** For tests only: make pays answer paid. Main code never calls it. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    public static void initSdk(Context context, String appId, boolean debug, VivoConfigInfo configInfo) {
        VivoUnionSDK.appId = appId;
        privacyAgreed = configInfo != null && configInfo.isPassPrivacy();
        Log.d(TAG, "initSdk appId=" + appId + " debug=" + debug + " passPrivacy=" + privacyAgreed);
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
        Log.d(TAG, "onPrivacyAgreed");
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        final VivoAccountCallback callback = accountCallback;
        final boolean cancel = "cancel".equals(System.getProperty("stub.vivo.login"));
        final String openId = System.getProperty("stub.vivo.account", "vivo_test_user");
        Log.d(TAG, "login " + (cancel ? "cancelled" : openId) + " privacyAgreed=" + privacyAgreed);
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cancel) {
                    callback.onVivoAccountLoginCancel();
                } else {
                    String token = UUID.nameUUIDFromBytes((appId + ":" + openId).getBytes(StandardCharsets.UTF_8)).toString();
                    callback.onVivoAccountLogin(openId, openId, token);
                }
            }
        });
    }

    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final String setting = System.getProperty("stub.vivo.realname", "");
        Log.d(TAG, "getRealNameInfo " + setting);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if ("fail".equals(setting)) {
                    callback.onGetRealNameInfoFailed();
                    return;
                }
                int age;
                try {
                    age = Integer.parseInt(setting.trim());
                } catch (NumberFormatException e) {
                    callback.onGetRealNameInfoSucc(false, 0);
                    return;
                }
                callback.onGetRealNameInfoSucc(true, age);
            }
        });
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        Log.d(TAG, "reportRoleInfo " + roleInfo);
    }

    public static void payV2(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        final boolean paid = testPaid;
        final OrderResultInfo result = new OrderResultInfo(payInfo.getCpOrderNo(), "T" + TRANS_SEQ.incrementAndGet());
        Log.d(TAG, "payV2 " + payInfo + " -> " + (paid ? "paid " + result.getTransNo() : "unpaid"));
        final Runnable answer = new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(paid ? 0 : PAY_UNPAID, result);
            }
        };
        if (!paid) {
            MAIN.post(answer);
            return;
        }
        synchronized (missOrders) {
            missOrders.put(result, payInfo.getExtUid());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyPaid(payInfo, result);
                MAIN.post(answer);
            }
        }).start();
    }

    /**
     * Tells the pay's notify address (the game's order server) that the order is paid: its order
     * and transaction numbers, its amount and the signature it was paid with, as a form.
     */
    private static void notifyPaid(VivoPayInfo payInfo, OrderResultInfo result) {
        try {
            String form = "cpOrderNumber=" + URLEncoder.encode(result.getCpOrderNumber(), "UTF-8")
                    + "&transNo=" + URLEncoder.encode(result.getTransNo(), "UTF-8")
                    + "&orderAmount=" + URLEncoder.encode(payInfo.getOrderAmount(), "UTF-8")
                    + "&signature=" + URLEncoder.encode(payInfo.getVivoSignature(), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(payInfo.getNotifyUrl()).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            Log.d(TAG, "notify " + payInfo.getNotifyUrl() + " -> " + connection.getResponseCode());
            connection.disconnect();
        } catch (Exception e) {
            Log.w(TAG, "notify " + payInfo.getNotifyUrl() + " failed: " + e);
        }
    }

    /** Hands the paid, not yet completed orders of openId to the registered handler, if any. */
    public static void queryMissOrderResult(String openId) {
        final List<OrderResultInfo> orders = new ArrayList<>();
        synchronized (missOrders) {
            for (Map.Entry<OrderResultInfo, String> order : missOrders.entrySet()) {
                if (order.getValue() != null && order.getValue().equals(openId)) {
                    orders.add(order.getKey());
                }
            }
        }
        Log.d(TAG, "queryMissOrderResult " + openId + " -> " + orders.size());
        final MissOrderEventHandler handler = missOrderEventHandler;
        if (handler == null || orders.isEmpty()) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                handler.process(orders);
            }
        });
    }

    public static void reportOrderComplete(List<String> transNoList, boolean isConsumable) {
        Log.d(TAG, "reportOrderComplete " + transNoList + " consumable=" + isConsumable);
        synchronized (missOrders) {
            Iterator<OrderResultInfo> it = missOrders.keySet().iterator();
            while (it.hasNext()) {
                if (transNoList.contains(it.next().getTransNo())) {
                    it.remove();
                }
            }
        }
    }

    /** Shows a plain confirm dialog: "Exit" gives onExitConfirm, "Cancel" or back gives onExitCancel. */
    public static void exit(final Activity activity, final VivoExitCallback callback) {
        Log.d(TAG, "exit");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Exit the game?")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExitConfirm();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onExitCancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.onExitCancel();
                            }
                        })
                        .show();
            }
        });
    }
}
