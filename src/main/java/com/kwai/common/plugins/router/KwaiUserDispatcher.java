/*
 * Routes account operations from the game (login, logout, account switching, binding, real-name
 * checks, the floating window and token refresh) to the IUser plugin held by the base dispatcher,
 * checking support by method name before each call. Supported calls are handed to
 * ThreadUtil.executeUI. Unsupported ones usually report code 1004 to the stored user listener, or
 * to the global SDK listener when none is stored. The single shared instance holds session state:
 * game token, user, passport, role level, black-tag token and login status. Other code writes it
 * through handle/set methods, and logoff() resets it. Login may first detour through a
 * permission-request activity, and inside a parasitic game it exchanges the host token over HTTP
 * instead of calling the plugin.
 */
package com.kwai.common.plugins.router;

import android.Manifest;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.Code;
import com.kwai.common.GlobalData;
import com.kwai.common.ICallback;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.common.antiaddict.CertificationInfo;
import com.kwai.common.communityrn.CommunityRNManager;
import com.kwai.common.internal.AllInImeiPermissionRequestActivity;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.GamePurchaseEvent;
import com.kwai.common.internal.event.event.LogoutEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.LogImpl;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.internal.upgrade.UpdateManager;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.login.GameToken;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.request.KwaiLoginRequest;
import com.kwai.common.pay.model.ProductDetail;
import com.kwai.common.permission.PermissionLimitManager;
import com.kwai.common.plugins.IUserImpl;
import com.kwai.common.plugins.interfaces.IPlugins;
import com.kwai.common.plugins.interfaces.IUser;
import com.kwai.common.plugins.interfaces.IUserV2;
import com.kwai.common.testsuite.TestSuiteManager;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.PassportInfo;
import com.kwai.common.user.User;
import com.kwai.common.user.UserInfoManager;
import com.kwai.common.user.UserType;
import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.gift.KwaiGameCertListener;
import com.kwai.common.user.login.model.BlackTagLoginToken;
import com.kwai.common.user.login.model.LoginStatusType;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.MultiGame;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also implements IUserV2, so callers can reach V2 operations on this class even when the plugin
 * lacks them; each V2 method checks both the support key and an instanceof IUserV2 test on the
 * plugin.
 */
public class KwaiUserDispatcher extends KwaiBaseDispatcher<IUser> implements IPlugins, IUserV2 {

    private static final String TAG = "User";
    /**
     * Last listener passed to login, refreshToken, logoff or logoffAccount, stored in wrapped
     * form; most unsupported-method paths and the parasitic login report through it.
     */
    private AllInUserListener userListener;
    /**
     * Replaced by every call to queryAntiAddiction, realNameRegister or registerRealNameListener,
     * even with null.
     */
    private AllInRealNameListener realNameListener;

    private User mUser = new User();
    /**
     * Session token of the current game account; null means not logged in, which makes getGameId
     * and getGameToken return "" and blocks switchLogin() and parasitic login.
     */
    private GameToken mGameToken;
    private PassportInfo mPassportInfo = new PassportInfo();
    private ReportModel mReportModel;
    private String mGameRoleLevel;
    /**
     * Starts as "" and changes only through setGameUserId.
     */
    private String mGameUserId = "";
    /**
     * Lazily filled from preferences by getBlackTagToken and written through by
     * cacheBlackTagToken.
     */
    private BlackTagLoginToken mBlackTokenToken;
    private boolean mLoginSuccess = false;
    /**
     * Set to LOGINING just before the plugin's login is invoked after the update check; other
     * states come only through setLoginStatusType.
     */
    private LoginStatusType loginStatusType = LoginStatusType.NONE_LOGIN;

    /**
     * Static count of permission detours that have not yet resumed; login stops detouring once it
     * reaches 3, so a host that never forwards permission results cannot trap login in a loop.
     */
    private static int mLoginTime = 0;

    /**
     * Resume action for a login paused on a permission request; onRequestPermissionsResult posts
     * it, and it clears itself when it runs.
     */
    private Runnable mPendingRunnable = null;

    /**
     * Created eagerly at class load, so getInstance always returns this same object.
     */
    private static KwaiUserDispatcher sInstance = new KwaiUserDispatcher();

    private KwaiGameCertListener kwaiGameCertListener;

    public static KwaiUserDispatcher getInstance() {
        return sInstance;
    }

    /**
     * Every listener stored in userListener passes through this wrapper; the plugin calls in login
     * and refreshToken still receive the caller's original listener.
     */
    private AllInUserListener getWrapperListener(AllInUserListener allInUserListener) {
        return MockDynamicIntercept.getInstance().getAllinUserListenerWrapper(allInUserListener);
    }

    /**
     * False both when no token is held and when the token says the account is not new.
     */
    public boolean isNewUser() {
        return mGameToken != null && mGameToken.isNewUser();
    }

    public ReportModel getReportModel() {
        return mReportModel;
    }


    /**
     * No plugin means nothing is supported. An empty method name counts as supported. Only an
     * IUserImpl plugin is asked per method, so any other plugin type is treated as supporting
     * every name.
     */
    public boolean isMethodSupport(String method) {
        IUser plugin = getPlugin();
        if (plugin == null) {
            return false;
        } else {
            if (TextUtils.isEmpty(method)) {
                return true;
            }
            if (plugin instanceof IUserImpl) {
                return ((IUserImpl) plugin).isMethodSupport(method);
            }
            return true;
        }
    }

    public void loginSuccess() {
        mLoginSuccess = true;
    }

    public boolean isLoginSuccess() {
        return mLoginSuccess;
    }

    /**
     * The model must be non-null, since its role level is read first. Level and model are stored
     * even when the plugin does not support reporting, so getGameRoleLevel and getReportModel
     * still reflect the latest report.
     */
    public void reportExtraData(final ReportModel model) {
        mGameRoleLevel = model.getRoleLevel();
        mReportModel = model;
        // Only when supported: the community view is restarted, the plugin receives the model, and
        // the log module also gets a copy.
        if (isSupport("reportExtraData")) {
            //刷新圈子
            CommunityRNManager.getInstance().reStartWithGameInfo();
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().reportExtraData(model);
                }
            });

            LogImpl.getInstance().reportExtraData(mReportModel);
        }
    }

    /**
     * When unsupported, 1004 goes to userListener if one was stored by an earlier login or logoff,
     * otherwise to the global SDK listener; the same fallback repeats across this class.
     */
    public void showFloat(final Activity activity) {
        if (isSupport("showFloat")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().showFloat(activity);
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }

    }

    public void hideFloat(final Activity activity) {
        if (isSupport("hideFloat")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().hideFloat(activity);
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    /**
     * A role level that was never reported, or reported empty, reads as "0".
     */
    public String getGameRoleLevel() {
        return TextUtils.isEmpty(mGameRoleLevel) ? "0" : mGameRoleLevel;
    }

    public User getUserInfo() {
        return mUser;
    }

    public GameToken getLoginGameToken() {
        return mGameToken;
    }

    public PassportInfo getPassportInfo() {
        return mPassportInfo;
    }

    /**
     * Accepts null, which clears the user; the crash-report user id is only updated for a non-null
     * user and otherwise keeps its old value.
     */
    public void handleUserInfo(User user) {
        mUser = user;
        //将userid写入崩溃上报参数
        if (mUser != null)
            LogImpl.getInstance().addCrashReportParam(LogImpl.KEY_USERID, mUser.getGame_id());
    }

    public void handleGameToken(GameToken gameToken) {
        mGameToken = gameToken;
    }

    /**
     * Both token accessors return "" instead of null when not logged in, so callers can test with
     * isEmpty checks.
     */
    public String getGameId() {
        return mGameToken == null ? "" : mGameToken.getGameId();
    }

    public String getGameToken() {
        return mGameToken == null ? "" : mGameToken.getGameToken();
    }


    public String getGameUserId() {
        return mGameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.mGameUserId = gameUserId;
    }

    public void setPassportInfo(PassportInfo passportInfo) {
        mPassportInfo = passportInfo;
    }

    public AllInUserListener getListener() {
        return userListener;
    }

    /**
     * 缓存黑标登录令牌并持久化
     */
    public void cacheBlackTagToken(BlackTagLoginToken token) {
        mBlackTokenToken = token;
        PreferenceUtil.saveBlackTagToken(GlobalData.getMainActivity(), mBlackTokenToken);
    }

    /**
     * A null preference result is not remembered, so each call keeps retrying the preference read
     * until a token exists.
     */
    public BlackTagLoginToken getBlackTagToken() {
        if (mBlackTokenToken == null) {
            mBlackTokenToken = PreferenceUtil.getBlackTagToken(GlobalData.getMainActivity());
        }
        return mBlackTokenToken;
    }

    public AllInRealNameListener getRealNameListener() {
        return realNameListener;
    }

    public void registerRealNameListener(AllInRealNameListener listener) {
        realNameListener = listener;
    }

    @Override
    public boolean isSupport(String method) {
        return isMethodSupport(method);
    }

    @Override
    public boolean login(final AllInUserListener allInUserListener, final UserType.Login loginType, final boolean checkPermission) {
        Flog.d("User", "开始登录流程:" + loginType);

        // The wrapped listener is stored before validation, so a null argument still replaces any
        // earlier listener before the exception below.
        this.userListener = getWrapperListener(allInUserListener);

        if (userListener == null) {
            Flog.d("User", "userListener is null");
            throw new InvalidParameterException("userListener is null");
        }
        // A true result here lets login skip the permission detour entirely, whatever the checks
        // below find.
        boolean hasPermission = PermissionLimitManager.getInstance().checkLoginPermission();
        Flog.d("login", "hasPermission:" + hasPermission + " need check:" + checkPermission);

        List<String> list = new ArrayList<>();

        // Defaults to the storage request code and switches to the phone-state code only when
        // phone state is actually missing. For example, with both permissions missing, the list is
        // [READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE] and the phone-state code is used.
        int authorizeType = PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode();
        // Property read from GlobalData with default "false"; any case of "true" disables the
        // phone-state request and the whole detour below.
        boolean skip = "true".equalsIgnoreCase(GlobalData.getPropertieByKey(
                "skip_login_permission", "false"));

        Flog.d(TAG, "skip_login_permission:" + skip);

        // Phone state is requested only outside the oversea environment; storage is checked in
        // every case.
        if (!PermissionLimitManager.getInstance().isPermissionOverseaEnv() &&
                !skip && !PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            list.add(Manifest.permission.READ_PHONE_STATE);
            authorizeType = PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode();
        }

        if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissions = list.toArray(new String[list.size()]);

        // The limit manager filters the missing permissions; only a non-empty filtered result can
        // trigger the detour, while the unfiltered array is what gets requested.
        String[] needAuthorizePermissions = PermissionLimitManager.getInstance().getRequestPermission(permissions);

        boolean permissionProxy = PermissionLimitManager.getInstance().isPermissionProxy();
        // In proxy mode the permission request is handed to the limit manager, and login continues
        // immediately without waiting.
        if (permissionProxy) {
            PermissionLimitManager.getInstance().permissionProxy(authorizeType, permissions);
        }

        // The detour needs all six conditions. checkPermission is false on the resumed call, which
        // is what stops the resumed login from detouring again.
        if (!skip
                && !permissionProxy
                && !hasPermission
                && needAuthorizePermissions.length > 0
                && checkPermission
                && mLoginTime < 3) {
            Flog.d("login", "wait Permission callBack");
            Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
            // Without a current activity or below API 23 (M), the detour is skipped and login goes
            // straight on to the plugin.
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                mPendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the first detour raises mLoginTime from 0 to 1; the resumed run
                        // brings it back to 0 and calls login with checkPermission false. The
                        // result's grant values are never read, so login resumes whether or not
                        // the user granted anything.
                        mPendingRunnable = null;
                        mLoginTime--;
                        login(allInUserListener, loginType, false);
                    }
                };
                mLoginTime++;

                // The third unresumed detour in a row raises mLoginTime to 3 and logs this
                // exception; the next login call then fails the mLoginTime < 3 test and proceeds
                // without asking.
                if (mLoginTime > 2) {
                    Flog.logException(
                            new IllegalStateException(" This method \"onRequestPermissionsResult\" is not implemented on the activity")
                    );
                }
                // Returning false tells the caller the login has not started yet; it continues
                // only when onRequestPermissionsResult is forwarded here.
                AllInImeiPermissionRequestActivity.startActivityForRequestPermission(activity, permissions, authorizeType);
                return false;
            }
        }

        final IUser iUser = getPlugin();

        // The V2 path needs a login type, so the two-argument overload that passes null always
        // takes the classic path.
        boolean isV2 = loginType != null && isSupport("login-v2") && iUser instanceof IUserV2;

        if (isV2) {
            Flog.d("login", "v2 login");
            // On the V2 path, a type that needs UI starts nothing here: no error is reported, and
            // the false return is the caller's only signal.
            boolean isSupportLoginWithoutUi = ((IUserV2) iUser).isSupportLoginWithoutUi(loginType);
            if (isSupportLoginWithoutUi) {
                // Parasitic login replaces the plugin call and skips the update check; it also
                // leaves loginStatusType unchanged.
                if (isParasiticGameLogin()) {
                    parasiticGameLogin();
                } else {
                    // The plugin login runs only after the update check finishes or times out, and
                    // the status becomes LOGINING at that moment, not when login() returns.
                    UpdateManager.getInstance().checkUpdateWithTimeOut(new Runnable() {
                        @Override
                        public void run() {
                            loginStatusType = LoginStatusType.LOGINING;
                            ((IUserV2) iUser).login(allInUserListener, loginType, checkPermission);
                        }
                    });
                }
            }
            return isSupportLoginWithoutUi;
        } else {
            // The classic path uses the "login" support key and the no-argument plugin login,
            // which receives no listener.
            if (isSupport("login")) {
                Flog.d(TAG, "call sdk login support");
                if (isParasiticGameLogin()) {
                    parasiticGameLogin();
                } else {
                    UpdateManager.getInstance().checkUpdateWithTimeOut(new Runnable() {
                        @Override
                        public void run() {
                            loginStatusType = LoginStatusType.LOGINING;
                            iUser.login();
                        }
                    });
                }
            } else {
                Flog.d(TAG, "sdk not support");
                // Returns true even though nothing started; the only failure signal is this
                // callback.
                userListener.onError(1004, "This method does not support");
                return true;
            }
        }
        return true;
    }

    /**
     * Applies only inside a parasitic game on a channel other than "ks" (case ignored); on the
     * "ks" channel the normal plugin login runs even in a parasitic game.
     */
    private boolean isParasiticGameLogin() {
        return MultiGame.getInstance().isInParasiticGame() && !"ks".equalsIgnoreCase(DataUtil.getChannel());
    }

    /**
     * Always goes through the classic path, because a null login type disables V2.
     */
    public void login(final AllInUserListener listener, final boolean checkPermission) {
        login(listener, null, checkPermission);
    }

    @Override
    public void switchLogin(final UserType.Login loginType) {

        final IUser iUser = getPlugin();
        // Unlike most methods, this needs both the "SWITCH_ACCOUNT" key and an IUserV2 plugin;
        // either missing gives the 1004 error.
        if (isSupport("SWITCH_ACCOUNT") && iUser instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) iUser).switchLogin(loginType);
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    @Override
    public boolean refreshToken(final AllInUserListener listener) {

        // The wrapped listener replaces userListener even when refresh turns out unsupported.
        this.userListener = getWrapperListener(listener);
        final IUser iUser = getPlugin();

        if (isSupport("REFRESH_TOKEN") && iUser instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) iUser).refreshToken(listener);
                }
            });
            return true;
        } else {
            // Unsupported refresh reports no error callback; the false return is the only signal.
            return false;
        }
    }

    /**
     * A null listener keeps the previously stored one, so the error fallback can still reach the
     * last login listener.
     */
    public void logoff(AllInUserListener listener) {

        if (listener != null) {
            this.userListener = getWrapperListener(listener);
        }

        if (isSupport("logoff")) {

            final IUser iUser = getPlugin();

            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    iUser.logoff();
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
        //发送logout事件
        KwaiEventCenter.getInstance().post(LogoutEvent.class).logout();
        // The logout event is posted and the user object reset whether or not the plugin supports
        // logoff. The game token, passport and login flag are kept here and only cleared by
        // logoff() or cleanUserInfoWhenLogoff.
        mUser = new User();

    }

    public void logoffAccount(AllInUserListener listener) {

        if (listener != null) {
            this.userListener = getWrapperListener(listener);
        }

        // Unlike logoff, this posts no logout event and leaves local session state untouched.
        if (isSupport("logoffAccount")) {

            final IUser iUser = getPlugin();

            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    iUser.logoffAccount();
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }

    }

    /**
     * The plugin is fetched before the support check, so the posted runnable uses the plugin seen
     * at call time.
     */
    public void showAccountCenter(final Activity activity) {
        final IUser iUser = getPlugin();

        if (isSupport("showAccountCenter")) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    iUser.showAccountCenter(activity);
                }
            });
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    public void switchLogin() {
        if (isSupport("switchLogin")) {

            // Switching needs a valid game id from the current token; without one, error 2011 is
            // reported instead of 1004.
            if (NoneUtil.isValidString(getGameId())) {
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        getPlugin().switchLogin();
                    }
                });
            } else {
                if (userListener != null) {
                    userListener.onError(2011, "need login first");
                } else {
                    GlobalData.getAllInSdkListener().onError(
                            2011, "need login first");
                }
            }
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    /**
     * 宿主游戏未登录时回调登录错误
     */
    public void callLoginErrorHostGameNotLogin() {
        // Silent when no user listener has been stored; the global listener is not used here.
        if (userListener != null) {
            userListener.onError(1023, "host game need login");
        }
    }

    public void queryAntiAddiction(final AllInRealNameListener listener) {

        // The stored listener is replaced before the support check, so even a null argument clears
        // the previous one and sends errors to the global listener.
        this.realNameListener = listener;
        if (isSupport("queryAntiAddiction")) {

            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().queryAntiAddiction();
                }
            });
        } else {
            if (realNameListener != null) {
                realNameListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }
    }

    /**
     * 实名认证接口
     */
    public void realNameRegister(final AllInRealNameListener listener) {

        // Same listener handling as queryAntiAddiction; the plugin's realNameRegister takes no
        // listener, so results can only reach whoever reads getRealNameListener.
        this.realNameListener = listener;
        if (isSupport("realNameRegister")) {

            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    getPlugin().realNameRegister();
                }
            });
        } else {
            if (realNameListener != null) {
                realNameListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
        }

    }

    @Override
    public boolean bind() {
        final IUser iUser = getPlugin();
        // Unsupported binding without a type reports nothing; compare bind(loginType), which sends
        // 1004.
        if (isSupport("bind") && iUser instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) iUser).bind();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login loginType) {
        final IUser iUser = getPlugin();
        // Uses the same "login-v2" key and IUserV2 test as login, so it predicts whether
        // login(listener, type, ...) will start without UI.
        if (isSupport("login-v2") && iUser instanceof IUserV2) {
            return ((IUserV2) iUser).isSupportLoginWithoutUi(loginType);
        }
        return false;
    }

    /**
     * The hosting activity has to forward its permission results here, otherwise a paused login
     * never resumes.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        Flog.d(TAG, "onRequestPermissionsResult:" + requestCode + "/" + Arrays.deepToString(permissions));

        // Either code that login can send resumes the flow; any other request code is ignored.
        boolean isContinueLogin = requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode() ||
                requestCode == PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode();

        if (isContinueLogin) {
            if (mPendingRunnable != null) {
                // Runs 300 ms later via ThreadUtil.executeUIDelay. With no pending login, a
                // matching result does nothing.
                ThreadUtil.executeUIDelay(mPendingRunnable, 300);
            }
        }
    }

    @Override
    public boolean bind(final UserType.Login loginType) {
        final IUser iUser = getPlugin();
        // Typed binding uses the separate "bind_v2" key, not "bind".
        if (isSupport("bind_v2") && iUser instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) iUser).bind(loginType);
                }
            });
            return true;
        } else {
            if (userListener != null) {
                userListener.onError(1004, "This method does not support");
            } else {
                GlobalData.getAllInSdkListener().onError(1004, "This method does not support");
            }
            return false;
        }
    }

    @Override
    public void reportGameConsumption(double consumptionCount) {
        Flog.d("KwaiUserDispatcher", "call reportGameConsumption:");

        // No plugin or support check: the amount is only posted as a purchase event.
        KwaiEventCenter.getInstance().post(GamePurchaseEvent.class).gameConsumption(consumptionCount);
    }

    @Override
    public void queryUserInfo(final AllInUserInfoListener infoUserListener) {
        Flog.d("KwaiUserDispatcher", "call queryUserInfo:");

        // A null listener ends the call quietly, with no error reported anywhere.
        if (null == infoUserListener)
            return;

        // Token selection and the user query run on an AsyncTask background thread. The
        // empty-token results are delivered on that same thread, while a real query result is
        // handed to executeUI.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                String gameId = "";
                String gameToken = "";
                // Inside a parasitic game, the cached parasitic token is used instead of this
                // dispatcher's own token, and a missing parasitic token turns into empty strings.
                if (MultiGame.getInstance().isInParasiticGame()) {
                    gameId = (MultiGame.getInstance().getParasiticGameToken() == null) ? "" : MultiGame.getInstance().getParasiticGameToken().getGameId();
                    gameToken = (MultiGame.getInstance().getParasiticGameToken() == null) ? "" : MultiGame.getInstance().getParasiticGameToken().getGameToken();
                } else {
                    // Without an own token, an empty User is returned at once; the null checks on
                    // the next lines cannot trigger after this test.
                    if (null == KwaiUserDispatcher.this.mGameToken) {
                        Flog.e(TAG, "current mGameToken is empty!");
                        infoUserListener.onResult(new User());
                        return;
                    }

                    gameId = (KwaiUserDispatcher.this.mGameToken == null) ? "" : KwaiUserDispatcher.this.mGameToken.getGameId();
                    gameToken = (KwaiUserDispatcher.this.mGameToken == null) ? "" : KwaiUserDispatcher.this.mGameToken.getGameToken();
                }

                // An empty id or token yields an empty User instead of a query, so callers always
                // get a non-null result.
                if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
                    Flog.e(TAG, "current gameId or gameToken is empty!");
                    infoUserListener.onResult(new User());
                    return;
                }

                final User user = UserInfoManager.queryUserInfo(gameId, gameToken);

                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        infoUserListener.onResult(user);
                    }
                });
            }
        });
    }

    @Override
    public void gameExtend(final String requestId, final String action, final String extendData, final AllInExtendListener listener) {

        Flog.d("KwaiUserDispatcher", "call gameExtend:");

        final IUser iUser = getPlugin();

        // Both failure cases report to the global SDK listener, never to the passed-in listener or
        // userListener.
        if (isSupport("GAME_EXTEND") && iUser instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) iUser).gameExtend(requestId, action, extendData, listener);
                }
            });
        } else {
            GlobalData.getAllInSdkListener().onError(1004, "This method 'gameExtend' does not support");
        }
    }

    @Override
    public void queryProductDetails(final List<String> skuIds,
                                    final boolean isSubscribe,
                                    final String autoConsume,
                                    final ICallback<List<ProductDetail>> callback) {

        Flog.d("KwaiUserDispatcher", "call queryProductDetails:");

        final IUser iUser = getPlugin();

        // The support key here is "projectDetails", which differs from the method name; a plugin
        // has to declare that exact string.
        if (isSupport("projectDetails") && iUser instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) iUser).queryProductDetails(skuIds, isSubscribe, autoConsume, callback);
                }
            });
        } else {
            GlobalData.getAllInSdkListener().onError(1004, "This method 'queryProductDetails' does not support");
        }
    }

    @Override
    public void closeFloat() {
        final IUser iUser = getPlugin();
        // Unsupported closing is silent, with no error callback.
        if (isSupport("close_float") && iUser instanceof IUserV2) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((IUserV2) iUser).closeFloat();
                }
            });
        }
    }

    public void setKwaiGameCertListener(KwaiGameCertListener listener) {
        kwaiGameCertListener = listener;
    }

    public KwaiGameCertListener getKwaiGameCertListener() {
        return kwaiGameCertListener;
    }

    /**
     * Lets other login components move the status on, for example out of LOGINING once a plugin
     * login completes.
     */
    public void setLoginStatusType(LoginStatusType loginStatusType) {
        this.loginStatusType = loginStatusType;
    }

    public LoginStatusType getLoginStatusType() {
        return loginStatusType;
    }

    /**
     * Exchanges the host game's token for a parasitic game token over HTTP and reports the result
     * to userListener as an AccountModel.
     */
    private void parasiticGameLogin() {
        Flog.d(TAG, "parasiticGameLogin start......");
        // The host session token is needed for the exchange; without it, error 1023 is reported
        // and no request is sent.
        if (getInstance().getLoginGameToken() == null) {
            callLoginErrorHostGameNotLogin();
            return;
        }

        // Sends the "pack_token_conv" request with the current parasitic app id plus the host game
        // id and token.
        KwaiHttp.ins()
                .create(KwaiLoginRequest.class)
                .login("pack_token_conv", MultiGame.getInstance().getCurrentParasiticAppId(),
                        getInstance().getGameId(), getInstance().getGameToken())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GameLoginBean>() {
                    // A failed request is logged and reported to the listener as a login error.
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        Flog.d(TAG, "onFailure: " + e.getMessage());
                        if (null != userListener) {
                            userListener.onError(Code.LOGIN_FAIL, "parasitic game login failed: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(GameLoginBean gameLoginBean) {
                        // New-user is the only flag taken from the response; the other three
                        // boolean flags are fixed to false.
                        GameToken gameToken = new GameToken(gameLoginBean.getGame_id(), gameLoginBean.getGame_token(), gameLoginBean.getToken_sign(), false, false, false, gameLoginBean.isNew_user());

                        // Certification data is copied only when the response has it; otherwise
                        // the token carries no certification info.
                        GameLoginBean.CertificationBean certification = gameLoginBean.getCertification();
                        if (null != certification) {
                            CertificationInfo certificationInfo = new CertificationInfo();
                            certificationInfo.setCanClose(certification.isCanClose());
                            certificationInfo.setMessage(certification.getMessage());
                            certificationInfo.setCertificate(certification.isCertificate());
                            certificationInfo.setRemind(certification.isRemind());
                            gameToken.setCertificationInfo(certificationInfo);
                        }

                        gameToken.setUid(gameLoginBean.getUid());
                        // Caching here is what lets queryUserInfo find the parasitic token later.
                        // The host's own mGameToken stays unchanged.
                        MultiGame.getInstance().cacheParasiticGameToken(gameToken);

                        // Assembled with fixed command "kwai.localtoken.login" and switch-account
                        // false; the listener below receives the AccountModel, not this response.
                        GameLoginResponse response = new GameLoginResponse();
                        response.setErrorCode(gameLoginBean.getResult());
                        response.setErrorMsg(gameLoginBean.getErrorMsg());
                        response.setGameToken(gameToken);
                        response.setSwitchAccount(false);
                        response.setCommand("kwai.localtoken.login");


                        AccountModel accountModel = new AccountModel();
                        accountModel.setSdkUserId(gameToken.getGameId());
                        accountModel.setSdkToken(gameToken.getGameToken());
                        accountModel.setSdkTokenSign(gameToken.getTokenSign());
                        accountModel.setNewUser(gameToken.isNewUser());

                        // Only debug builds attach the full token JSON as the account extension.
                        if (KwaiGameConstant.DEBUG) {
                            accountModel.setExtension(gameToken.toJSON());
                        }
                        // onSuccess is called whatever result code the response carries; the code
                        // appears only in the response object above.
                        if (null != userListener) {
                            userListener.onSuccess(accountModel);
                        }
                    }
                });
    }

    /**
     * Order matters: session fields are cleared first, and only then are the task dispatcher and
     * test suite told about the logoff.
     */
    public void cleanUserInfoWhenLogoff() {
        mGameToken = null;

        // logoff() clears the token again along with the user, passport and login flag, so the
        // token line above is not what the cleanup relies on.
        logoff();

        TaskDespatchManager.onLogoff();
        TestSuiteManager.getInstance().loginStatusChange();
    }

    /**
     * Resets local session state only: it does not call the plugin, post a logout event or touch
     * the black-tag token, game user id or login status.
     */
    public void logoff() {
        mGameToken = null;
        mUser = new User();
        mPassportInfo = new PassportInfo();
        mLoginSuccess = false;
    }
}
