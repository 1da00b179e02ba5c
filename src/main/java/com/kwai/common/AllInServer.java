package com.kwai.common;

import android.text.TextUtils;
import android.widget.Toast;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.antiaddict.CertificationInfo;
import com.kwai.common.antiaddict.KwaiAntiAddictionDispatcher;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.LoginResponse;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.login.request.KwaiLoginRequest;
import com.kwai.common.mock.pay.MockPayModel;
import com.kwai.common.mock.pay.bean.QueryOrderBean;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.pay.model.PayResultModel;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.testsuite.TestSuiteManager;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.User;
import com.kwai.common.user.UserInfoManager;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.login.model.LoginStatusType;

import org.json.JSONObject;

/**
 * Where the channel plug-in (VSDK, VUser, VPay) hands its results: channel logins are checked
 * with the SDK's login server and turn into the SDK's own login, pay results are checked with
 * the SDK's order server, and every outcome goes to the game's listener on the UI thread. The
 * user listener is the one KwaiUserDispatcher holds; the pay listener is the one the pay call
 * stored with setPayListener.
 */
public class AllInServer {
    private static final String TAG = "AllInServer";
    private static final String COMMAND_CHANNEL_LOGIN = "channel_login";

    private static final AllInServer sInstance = new AllInServer();

    private volatile AllInPayListener payListener;
    private volatile String welcomeMessage;

    private AllInServer() {
    }

    public static AllInServer getInstance() {
        return sInstance;
    }

    /**
     * Keeps the listener of the pay in progress; the pay code sets it before the pay plug-in runs.
     */
    public void setPayListener(AllInPayListener listener) {
        payListener = listener;
    }

    /**
     * The text shown as a toast when a login succeeds; none when empty.
     */
    public void setWelcomeMessage(String message) {
        welcomeMessage = message;
    }

    /**
     * Blocking; call it off the UI thread. Sends the channel credentials (JSON) to the login
     * server. On success the game token, login flag and user info are stored and the user
     * listener gets onSuccess, or onSwitchAccount when isSwitchAccount; then, when the channel
     * leaves anti-addiction to the SDK, its status is synced. On failure the listener gets
     * onError. Never returns null.
     */
    public LoginResponse checkUserInfoAsync(String channel, String json, boolean isSwitchAccount) {
        LoginResponse response = new LoginResponse();
        response.setCommand(COMMAND_CHANNEL_LOGIN);
        response.setChannel(channel);
        response.setSwitchAccount(isSwitchAccount);
        GameLoginBean bean = KwaiHttp.ins().create(KwaiLoginRequest.class)
                .channelLogin(COMMAND_CHANNEL_LOGIN, CommonConfig.getInstance().getAppId(), channel, json)
                .requestSync();
        if (bean == null) {
            response.setErrorCode(Code.LOGIN_FAIL_SERVER_ERROR);
            response.setErrorMsg("login server gave no answer");
            onLoginFail(response.getErrorCode(), response.getErrorMsg());
            return response;
        }
        response.setErrorCode(bean.getResult());
        response.setErrorMsg(bean.getErrorMsg());
        if (bean.getResult() != Code.SERVER_SUCCESS) {
            onLoginFail(Code.LOGIN_FAIL, bean.getErrorMsg());
            return response;
        }

        GameToken gameToken = new GameToken(bean, false, false, false);
        gameToken.setUid(bean.getUid());
        gameToken.setLoginType(channel);
        GameLoginBean.CertificationBean certification = bean.getCertification();
        if (certification != null) {
            CertificationInfo certificationInfo = new CertificationInfo();
            certificationInfo.setCanClose(certification.isCanClose());
            certificationInfo.setMessage(certification.getMessage());
            certificationInfo.setCertificate(certification.isCertificate());
            certificationInfo.setRemind(certification.isRemind());
            gameToken.setCertificationInfo(certificationInfo);
            response.setCertificationInfo(certificationInfo);
        }
        response.setGameToken(gameToken);

        KwaiUserDispatcher dispatcher = KwaiUserDispatcher.getInstance();
        dispatcher.handleGameToken(gameToken);
        dispatcher.loginSuccess();
        dispatcher.setLoginStatusType(LoginStatusType.LOGIN_SUCCESS);
        MockLoginModel.getInstance().setCurrentGameLogin(bean);
        User user = UserInfoManager.queryUserInfo(gameToken.getGameId(), gameToken.getGameToken());
        if (user != null) {
            dispatcher.handleUserInfo(user);
        }
        TaskDespatchManager.onLoginSuccess();
        TestSuiteManager.getInstance().loginStatusChange();

        final AccountModel accountModel = new AccountModel();
        accountModel.setSdkUserId(gameToken.getGameId());
        accountModel.setSdkToken(gameToken.getGameToken());
        accountModel.setSdkTokenSign(gameToken.getTokenSign());
        accountModel.setNewUser(gameToken.isNewUser());
        if (KwaiGameConstant.DEBUG) {
            accountModel.setExtension(gameToken.toJSON());
        }
        final boolean switchAccount = isSwitchAccount;
        final AllInUserListener listener = dispatcher.getListener();
        final String welcome = welcomeMessage;
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(welcome)) {
                    Toast.makeText(GlobalData.getContext(), welcome, Toast.LENGTH_SHORT).show();
                }
                if (listener == null) {
                    Flog.d(TAG, "login success, no user listener");
                } else if (switchAccount) {
                    listener.onSwitchAccount(accountModel);
                } else {
                    listener.onSuccess(accountModel);
                }
            }
        });
        ISdk sdk = PluginsManager.getInstance().getSdkImpl();
        if (sdk != null && sdk.needHostingAddictionByAllIn()) {
            KwaiAntiAddictionDispatcher.getIns().syncAntiAddictStatus();
        }
        return response;
    }

    public void onLoginFail(final int code, final String msg) {
        Flog.d(TAG, "onLoginFail " + code + " " + msg);
        KwaiUserDispatcher.getInstance().setLoginStatusType(LoginStatusType.NONE_LOGIN);
        final AllInUserListener listener = KwaiUserDispatcher.getInstance().getListener();
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, msg);
                } else {
                    GlobalData.getAllInSdkListener().onError(code, msg);
                }
            }
        });
    }

    /**
     * The channel account logged out: the SDK login is cleared and the user listener gets
     * onLogout.
     */
    public void onLoginOut() {
        KwaiUserDispatcher dispatcher = KwaiUserDispatcher.getInstance();
        dispatcher.cleanUserInfoWhenLogoff();
        dispatcher.setLoginStatusType(LoginStatusType.NONE_LOGIN);
        MockLoginModel.getInstance().setCurrentGameLogin(null);
        final AllInUserListener listener = dispatcher.getListener();
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogout();
                }
            }
        });
    }

    /**
     * Real-name query result of the channel: code 0 hands the JSON to the real-name listener's
     * onQueryResult, any other code is its onError.
     */
    public void onQueryResult(final int code, final String result) {
        final AllInRealNameListener listener = KwaiUserDispatcher.getInstance().getRealNameListener();
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    if (code != Code.SUCCESS) {
                        GlobalData.getAllInSdkListener().onError(code, result);
                    }
                } else if (code == Code.SUCCESS) {
                    listener.onQueryResult(result);
                } else {
                    listener.onError(code, result);
                }
            }
        });
    }

    public void onPayFail(final int code, final String msg) {
        Flog.d(TAG, "onPayFail " + code + " " + msg);
        final AllInPayListener listener = payListener;
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, msg);
                } else {
                    GlobalData.getAllInSdkListener().onError(code, msg);
                }
            }
        });
    }

    /**
     * The channel reports a paid order (orderJson: the channel's order result, with
     * cpOrderNumber). The pay counts only when the order server has the payment.
     */
    public void checkPayInfo(String channel, String orderJson, PayResultModel payResultModel) {
        String orderId = "";
        try {
            orderId = new JSONObject(orderJson).optString("cpOrderNumber");
        } catch (Exception e) {
            Flog.e(TAG, "checkPayInfo bad order: " + e.getMessage());
        }
        Flog.d(TAG, "checkPayInfo " + channel + " order " + orderId);
        verifyOrder(orderId, payResultModel, Code.PAY_FAIL_CHECK);
    }

    /**
     * The channel could not tell how the pay ended; the order server decides. If it has no
     * payment the listener gets the given code.
     */
    public void checkOrderInfo(int code, PayModel payModel) {
        PayResultModel payResultModel = new PayResultModel();
        payResultModel.setProductID(payModel.getProductId());
        payResultModel.setProductName(payModel.getProductName());
        payResultModel.setExtension(payModel.getExtension());
        verifyOrder(payModel.getOrderId(), payResultModel, code);
    }

    private void verifyOrder(final String orderId, final PayResultModel payResultModel, final int failCode) {
        if (TextUtils.isEmpty(orderId)) {
            onPayFail(failCode, "no order id");
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                QueryOrderBean order = MockPayModel.getInstance().requestQueryOrder(orderId).requestSync();
                if (order == null) {
                    onPayFail(failCode, "order server gave no answer");
                    return;
                }
                if (!order.isPaid()) {
                    onPayFail(failCode, TextUtils.isEmpty(order.error_msg) ? "order is not paid" : order.error_msg);
                    return;
                }
                final AllInPayListener listener = payListener;
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.finish(payResultModel);
                        } else {
                            Flog.d(TAG, "pay finished, no pay listener: " + orderId);
                        }
                    }
                });
            }
        });
    }
}
