/*
 * Fetches a game's zone information and then its paged server list over HTTP, reporting each step
 * to SDK analytics and delivering results through listener callbacks. A caller must first call
 * getGameZone, whose response is stored in the singleton; getServerList then checks the requested
 * zone id against it and starts a chain of page requests in getServerListCircle. The shared
 * currentPageNum both marks a fetch in progress and serves as its identity token, so any callback
 * whose captured counter is no longer the current one is ignored. A completed list is saved to
 * preferences as JSON, and later failures hand that saved copy to the listener.
 */
package com.kwai.common.gateway;

import android.text.TextUtils;
import android.util.Pair;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.gateway.bean.GatewayServerListData;
import com.kwai.common.gateway.bean.KwaiGatewayServerInfo;
import com.kwai.common.gateway.bean.KwaiGatewayServerListInfo;
import com.kwai.common.gateway.bean.KwaiGatewayZoneInfo;
import com.kwai.common.gateway.listener.GatewayServerListListener;
import com.kwai.common.gateway.listener.KwaiGatewayZoneListener;
import com.kwai.common.gateway.request.KwaiGatewayGMRequest;
import com.kwai.common.gateway.request.KwaiGatewayServerListRequest;
import com.kwai.common.internal.config.ConfigTask;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.opensdk.MultiGame;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取大区、服务器列表管理类
 */

public class Gateway {
    private static final String TAG = "Gateway";

    /**
     * Used as the server-list page size whenever ConfigTask.getServerGroupPageSize() returns zero
     * or less.
     */
    public static final int DEFAULT_GROUP_PAGE_SIZE = 100;

    public static final int KwaiGameSDKErrorCodeGameZoneNoServerCDNList = -600;  //没有CDN大区列表
    public static final int KwaiGameSDKErrorCodeGameZoneNoServerCDNFileLoadFailed = -601; //大区列表文件下载失败


    public static final int KwaiGameSDKErrorCodeGameZoneNoServerCDNFileReadFailed = -602; //大区列表文件数据解析错误

    public static final int KwaiGameSDKErrorCodeGameZoneNoServerInfo = -603; //请求大区列表接口失败


    public static final int KwaiGameSDKErrorCodeGameNoZoneInfo = -604;  //没有获取到大区信息

    public static final int KwaiGameSDKErrorCodeGameNoServerListInfo = -605; //获取服务器列表信息为空

    public static final int KwaiGameSDKErrorCodeGameNoServerInfoFileFormatError = -606; //服务器列表数据格式有误

    public static final int KwaiGameSDKErrorCodeGameServerListInfoWorking = -607; //服务器列表正在请求中...

    public static final int KwaiGameSDKErrorCodeGameErrorZoneInfo = -607; //获取大区信息错误



    // 服务器列表超时重试次数
    private static final int CIRCLE_TIMES = 1;
    //服务器列表保存
    private static final String SAVE_GATEWAY_SEVERLIST = "SAVE_GATEWAY_SEVERLIST";
    /**
     * Preference key for the JSON of the last fully fetched server list; it is written on success
     * and read back by onFail.
     */
    private static final String SAVE_GATEWAY_SEVERLIST_V2 = "SAVE_GATEWAY_SEVERLIST_V2";

    //超时重试次数
    private static final int RETRY_TIMES = 1;

    //服务器分组大小
    private static Integer saveServerGrupSize = 0;


    private List<KwaiGatewayServerInfo> mGatewayServerInfoList;
    /**
     * Holds the listener from the latest getServerList call. It is replaced even when that call is
     * then rejected, so a fetch already running reports to the newest listener.
     */
    private GatewayServerListListener mKwaiGatewayServerListListener;
    /**
     * Set from every zone response, including those with a non-zero code. getServerList refuses to
     * run while it is null or while its zone id differs from the one requested.
     */
    private KwaiGatewayZoneInfo mGatewayZoneInfo;


    /**
     * Null means no server-list fetch is running. Otherwise it holds the 1-based page to request
     * next, and the object's identity marks which fetch it belongs to.
     */
    private static AtomicInteger currentPageNum = null;
    /**
     * Holds the pages received so far by the current fetch. Partial data is handed to the listener
     * on a server error.
     */
    private GatewayServerListData mGatewayServerListData;


    private Gateway() {
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the single
     * instance lazily.
     */
    private static class GatewayManagerHolder {
        private static Gateway INSTANCE = new Gateway();
    }

    public static Gateway getInstance() {
        return GatewayManagerHolder.INSTANCE;
    }



    /**
     * The listener always receives KwaiGameSDKErrorCodeGameNoServerListInfo, whatever errorCode is
     * passed in. The errorCode reaches only the report, and the last saved list, or null if none
     * was saved, goes along as fallback data.
     */
    private void onFail(int errorCode, String errorMessage) {
        reportGateway(errorCode, errorMessage);
        String gatewaySeverListJson = PreferenceUtil.get(SAVE_GATEWAY_SEVERLIST_V2);
        GatewayServerListData gatewayServerListData = null;
        if (!TextUtils.isEmpty(gatewaySeverListJson)) {
            gatewayServerListData = new Gson().fromJson(gatewaySeverListJson, GatewayServerListData.class);
        }
        if (mKwaiGatewayServerListListener != null) {
            mKwaiGatewayServerListListener.onFail(KwaiGameSDKErrorCodeGameNoServerListInfo, errorMessage,gatewayServerListData);
        }

    }


    //上报网关流程
    private void reportGateway(int result, String errorMsg) {
        Map<String, String> param = new HashMap<>();
        param.put("result", "" + result);
        param.put("errorMsg", errorMsg);
        SDKReport.report("allin_sdk_gate_getserverlist_result", param);
    }



    /* 获取大区列表*/
    public void getGameZone(KwaiGatewayZoneListener gameZoneListener) {
        // The request is asynchronous, so the reports and the mock check below run before any
        // callback fires.
        getGameZoneAction(gameZoneListener, new AtomicInteger(0));
        SDKReport.report("allin_sdk_gateway_game", null);
        Flog.d(TAG, "getGameZone: isTest: " + KwaiGameConstant.isUserTest);
        SDKReport.report("allin_sdk_gateway_check", null);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_GET_GAMEZONE);
    }


    //真实请求
    private void getGameZoneAction(KwaiGatewayZoneListener gameZoneListener, AtomicInteger retryCount) {
        Flog.d(TAG, "getGameZone......"+" retryTime"+retryCount);
        SDKReport.report("allin_sdk_gate_getpublic_call", null);
        KwaiHttp.ins().
                create(KwaiGatewayGMRequest.class)
                .requestGmInfo(MultiGame.getInstance().getCurrentParasiticAppId(), DataUtil.getAppVersionName())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<KwaiGatewayZoneInfo>() {
                    @Override
                    public void onResponse(KwaiGatewayZoneInfo gatewayZoneInfo) {
                        Flog.d(TAG, "getGameZone:" + gatewayZoneInfo.toString());
                        mGatewayZoneInfo = gatewayZoneInfo;
                        // Clearing the page counter makes any server-list fetch still running drop
                        // its later callbacks, because their captured counter no longer matches.
                        currentPageNum = null;
                        Map<String, String> param = new HashMap<>();
                        param.put("result", gatewayZoneInfo.getCode() == 0 ? "1" : "-1");
                        param.put("errorMsg", "error code = " + gatewayZoneInfo.getMsg());
                        SDKReport.report("allin_sdk_gate_getpublic_result", param);
                        // A code of 0 means success. Any other code gives the listener the error
                        // constant with zone id 0, an empty name and null info.
                        if (gatewayZoneInfo.getCode() == 0) {//获取大区成功
                            if (gameZoneListener != null) {//参数不能为空
                                gameZoneListener.onResult(0, gatewayZoneInfo.getData().getZoneId(),
                                        gatewayZoneInfo.getData().getZoneName(), gatewayZoneInfo);
                            }
                        } else {//获取大区异常
                            if (gameZoneListener != null) {//参数不能为空
                                gameZoneListener.onResult(KwaiGameSDKErrorCodeGameErrorZoneInfo, 0L, "", null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        currentPageNum = null;
                        String errorMssage = "getGameZoneAction onFailure";
                        Flog.d(TAG, "getGameZone: onFailure: " + e.getMessage());
                        if(e instanceof SocketTimeoutException){
                            errorMssage = "getGameZoneAction timeout!";
                            SDKReport.report("allin_sdk_gateway_timeout", null);
                            // With RETRY_TIMES at 1, a first timeout sends one more request. A
                            // second timeout falls through to the failure report and listener.
                            // Failures other than timeouts are never retried.
                            if (retryCount.get() < RETRY_TIMES) {//超时处理
                                retryCount.incrementAndGet();
                                getGameZoneAction(gameZoneListener, retryCount);
                                Flog.d(TAG, "获取大区接口重试 最大重试次数：" + retryCount);
                                return;
                            }
                        }
                        Map<String, String> param = new HashMap<>();
                        param.put("result","-1");
                        param.put("errorMsg",errorMssage);
                        SDKReport.report("allin_sdk_gate_getpublic_result", param);
                        if (gameZoneListener != null) {
                            gameZoneListener.onResult(KwaiGameSDKErrorCodeGameErrorZoneInfo, 0L, "", null);
                        }
                    }
                });
    }


    /* 获取服务器列表*/
    public void getServerList(long zoneId, GatewayServerListListener serverListener) {
        SDKReport.report("allin_sdk_gate_getserverlist_call", null);
        Flog.d(TAG, "getServerList: zoneId: " + zoneId);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_GET_SERVERLIST,
                Pair.create("zoneId", zoneId));

        if (serverListener == null) {
            Flog.d(TAG, "getServerList: serverListListener is null ");
            return;
        }
        // The listener is stored before the checks below, so their failure callbacks reach it.
        mKwaiGatewayServerListListener = serverListener;

        if (mGatewayZoneInfo == null) {
            if (mKwaiGatewayServerListListener != null) {
                mKwaiGatewayServerListListener.onFail(KwaiGameSDKErrorCodeGameNoZoneInfo,
                        "GatewayZoneInfo is null need get GatewayZoneInfo first", null);
            }
            Flog.d(TAG, "getServerList: mGatewayZoneInfo is null ");
            return;
        }
        // If the zone info has no data, the call takes the mismatch branch.
        if (mGatewayZoneInfo.getData() != null && mGatewayZoneInfo.getData().getZoneId() == zoneId) {
            // A non-null counter means another fetch is still paging, so this call is rejected
            // rather than starting a second chain.
            if (currentPageNum != null) {
                Flog.d(TAG, "currentPageNum is not null is getServerList ing!");

                if (mKwaiGatewayServerListListener != null) {
                    mKwaiGatewayServerListListener.onFail(KwaiGameSDKErrorCodeGameServerListInfoWorking,
                            "getServerList is working please wait！", null);
                }
                return;
            }
            // A fresh counter object becomes the token for this fetch. Callbacks from an earlier
            // fetch compare unequal to it and stop.
            currentPageNum = new AtomicInteger(1);
            //每次获取需要重置为空
            mGatewayServerListData = null;
            synchronized (currentPageNum) {
                // For example, a configured size of 0 gives 100 servers per page, and a configured
                // size of 50 gives 50.
                saveServerGrupSize = ConfigTask.getServerGroupPageSize() > 0 ? ConfigTask.getServerGroupPageSize() : DEFAULT_GROUP_PAGE_SIZE;
                Flog.d(TAG, "获取大区列表组的分页大小:" + saveServerGrupSize);
                Flog.d(TAG, "start first getServerListCircle!");
                // The fetch starts with a timeout-retry count of 0, which is then shared by every
                // page of this fetch.
                getServerListCircle(new AtomicInteger(0));
            }
        } else {
            Flog.d(TAG, "getServerList: zoneId is not equals...");
            if (mKwaiGatewayServerListListener != null) {
                mKwaiGatewayServerListListener.onFail(KwaiGameSDKErrorCodeGameNoZoneInfo,
                        "GatewayZoneInfo zoneid is not equals zoneId = " + zoneId, null);
            }
        }
    }

    /**
     * Requires currentPageNum to be non-null; it is read straight away for logging and for the
     * page number. Each successful page calls this again for the next page until the last page is
     * reached.
     */
    public void getServerListCircle(final AtomicInteger circleTime) {
        Flog.d(TAG, "getServerListCircle circleTime = " + circleTime +
                " pageNum = " + currentPageNum.get() + " saveServerGrupSize = " + saveServerGrupSize);
        // Captures the token for this fetch so the callbacks can tell whether it is still the
        // current one.
        final AtomicInteger pageNum = currentPageNum;
        KwaiHttp.ins().
                create(KwaiGatewayServerListRequest.class)
                .requestServerListInfo(MultiGame.getInstance().getCurrentParasiticAppId(),
                        DataUtil.getAppVersionName(), currentPageNum.get(), saveServerGrupSize,
                        "", "", "", 0, 0)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<KwaiGatewayServerListInfo>() {
                    @Override
                    public void onFailure(Exception e) {
                        // A fetch whose page counter was dropped or replaced ends here.
                        if (pageNum != currentPageNum) {
                            return;
                        }
                        Flog.d(TAG, "getServerListCircle: onFailure: " + e.getMessage());
                        String findOnFailureMsg = "getServerListCircle onFailure";
                        if(e instanceof SocketTimeoutException){
                            findOnFailureMsg = "getServerListCircle timeout!";
                            // The retry resends the same page, since the counter is unchanged.
                            // circleTime is passed from page to page, so a whole fetch gets only
                            // CIRCLE_TIMES timeout retries in total, not one per page.
                            if (circleTime.get() < CIRCLE_TIMES) {//超时处理
                                circleTime.incrementAndGet();
                                getServerListCircle(circleTime);
                                Flog.d(TAG, "获取服务器接口重试 最大重试次数：" + CIRCLE_TIMES);
                                return;
                            }
                        }
                        // The counter is cleared before reporting so a new getServerList call is
                        // accepted right away.
                        currentPageNum = null;
                        onFail(-1,findOnFailureMsg);
                    }

                    @Override
                    public void onResponse(KwaiGatewayServerListInfo serverListInfo) {
                        // A fetch whose page counter was dropped or replaced ends here.
                        if (pageNum != currentPageNum) {
                            return;
                        }
                        Flog.d(TAG, "getServerListCircle:" + serverListInfo.toString());
                        if (serverListInfo != null && serverListInfo.getCode() == 0) {
                            // A response reporting zero pages or zero servers ends the fetch as a
                            // failure, and the listener receives the saved list as fallback.
                            if (serverListInfo.getData().getPages() == 0 || serverListInfo.getData().getCount() == 0) {
                                currentPageNum = null;
                                onFail(-1,"getServerList data error pages is null or count is null!");
                                return;
                            }
                            // The data is reset to null when getServerList starts a fetch and then
                            // built up across pages.
                            if(mGatewayServerListData == null){
                                mGatewayServerListData = new GatewayServerListData();
                            }
                            // Each page's response is passed to convert on the same object, which
                            // then holds the results of every page received so far.
                            mGatewayServerListData.convert(serverListInfo);
                            Flog.d(TAG,"当前群组数:"+mGatewayServerListData.getGroupDatas().size());
                            // The fetch finishes when the response's page total equals the page
                            // just requested. For example, with pages = 3, the requests go for
                            // pages 1, 2 and 3, and success fires on the third.
                            if (serverListInfo.getData().getPages() == currentPageNum.get()) {
                                if (mKwaiGatewayServerListListener != null) {
                                    mKwaiGatewayServerListListener.onSuccess(mGatewayServerListData);
                                    // Only a complete list is saved, so the fallback in onFail
                                    // never holds a partial fetch.
                                    String saveServerlistJson = new Gson().toJson(mGatewayServerListData);
                                    if (!TextUtils.isEmpty(saveServerlistJson)) {
                                        PreferenceUtil.save(SAVE_GATEWAY_SEVERLIST_V2, saveServerlistJson);
                                    }
                                    currentPageNum = null;
                                    reportGateway(1, "get serverList success!");
                                }
                            } else {
                                // Incrementing the same AtomicInteger keeps the token identity
                                // unchanged, so the next page's callbacks still pass the staleness
                                // check.
                                currentPageNum.getAndIncrement();
                                getServerListCircle(circleTime);
                            }
                        } else {//拉取服务器列表数据错误
                            // Unlike onFail, this path passes the server's own code and message,
                            // and it gives the pages gathered so far instead of the saved list.
                            if (mKwaiGatewayServerListListener != null) {
                                mKwaiGatewayServerListListener.onFail(serverListInfo.getCode(),
                                        serverListInfo.getMsg(), mGatewayServerListData);
                            }
                            reportGateway(-1, serverListInfo.getMsg());
                            currentPageNum = null;
                        }
                    }
                });
    }




}
