/*
 * Holds a logged-in game account's token and flags, and converts them to and from JSON. A token
 * can be built from a mock-login bean, from a JSON string, or from explicit values, and toJSON
 * writes the form that the JSON constructor reads back. uid, openId, userName, errorMsg,
 * touristsUserInfo and certificationInfo are set only through setters and are absent from the
 * JSON, so they are lost in a round trip. resultCode is written under "result" but never read
 * back.
 */
package com.kwai.common.login;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.CertificationInfo;
import com.kwai.common.mock.login.bean.GameLoginBean;

import org.json.JSONObject;

public class GameToken {
    private static final String TAG = "GameToken";
    /**
     * Snake-case keys written by toJSON; the JSON constructor also accepts camel-case gameId,
     * gameToken and tokenSign as fallbacks.
     */
    private static final String KEY_GAME_ID = "game_id";
    private static final String KEY_GAME_TOKEN = "game_token";
    private static final String KEY_GAME_REFRESH_TOKEN = "game_refresh_token";
    private static final String KEY_TOKEN_SIGN = "token_sign";
    private static final String KEY_TOURIST = "tourist";
    private static final String KEY_STANDALONE = "standalone";
    private static final String KEY_NEW_USER = "new_user";
    private static final String KEY_LOGIN_TYPE_BY_REFRESH_TOKEN = "loginByRefreshToken";
    private static final String KEY_LOGIN_SCOPE = "loginScope";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_KWAI_LOGIN_TYPE = "kwai_login_type";
    private static final String KEY_IS_SUBMIT_DELETE = "is_submit_delete";
    private static final String KEY_DELETE_LAST_TIME = "delete_last_time";
    private static final String KEY_GAME_SAVE_LOGIN_ACCOUNT_INFO = "game_save_login_account_info";
    private static final String KEY_ADDICTION_INFO = "addictionInfo";
    private static final String KEY_TOURIST_WITH_ACCOUNT = "tourist_with_account";

    /**
     * Defaults to 0. toJSON writes it under "result", but the JSON constructor does not restore
     * it.
     */
    private int resultCode;
    private KwaiTouristsUserInfo touristsUserInfo;
    private int uid;
    private String gameId;
    private String gameToken;
    private String tokenSign;
    private String refreshToken;
    private boolean isTourist;
    private boolean isStandAlone;
    private boolean isNewUser = false;
    private boolean loginByRefreshToken;
    private String scope;
    /**
     * These start as empty strings rather than null, so their getters return "" until set.
     */
    private String openId = "";
    private String userName = "";
    private String errorMsg = "";
    private String loginType = "";
    /**
     * Has no default and stays null until set, except that the JSON constructor fills it with ""
     * when the key is absent.
     */
    private String kwaiLoginType;
    private CertificationInfo certificationInfo;
    private AddictionInfo addictionInfo;
    private boolean isSubmitDelete;
    private long deleteLastTime;
    private boolean isSaveLoginAccountInfo;
    private boolean isTouristWithAccount;

    /**
     * Copies the id, token and signature from the bean and takes the tourist, standalone and
     * refresh-token flags from the caller. addictionInfo is never null afterwards: it is an empty
     * AddictionInfo when the bean has no addiction block.
     */
    public GameToken(GameLoginBean gameLoginBean, boolean isTourist, boolean isStandalone, boolean isLoginByRefreshToken) {
        this.gameId = gameLoginBean.getGame_id();
        this.gameToken = gameLoginBean.getGame_token();
        this.tokenSign = gameLoginBean.getToken_sign();
        this.isTourist = isTourist;
        this.isStandAlone = isStandalone;
        this.loginByRefreshToken = isLoginByRefreshToken;
        GameLoginBean.AddictionBean addiction = gameLoginBean.getAddiction();
        AddictionInfo addictionInfo = new AddictionInfo();
        if (addiction != null) {
            addictionInfo.setAnonymous(addiction.isAnonymous());
            addictionInfo.setCanClose(addiction.isCanClose());
            addictionInfo.setGameTimeLeft(addiction.getGameTimeLeft());
            addictionInfo.setInterval(addiction.getInterval());
            addictionInfo.setMessage(addiction.getMessage());
            addictionInfo.setRemindStatus(addiction.getRemind_status());
            // getRemind_way() must be non-null whenever an addiction block exists, or this line
            // throws.
            addictionInfo.setRemindWay(addiction.getRemind_way().getType());
            addictionInfo.setStatus(addiction.getStatus());
        }
        this.addictionInfo = addictionInfo;
        this.isNewUser = gameLoginBean.isNew_user();
    }

    /**
     * Parses the toJSON form. Any failure, such as malformed JSON, is logged and not rethrown,
     * leaving the fields parsed so far and the rest at their defaults.
     */
    public GameToken(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.gameId = jsonObject.optString(KEY_GAME_ID);

            // optString returns "" for a missing key, so an absent snake-case key falls back to
            // the camel-case one; {"gameId":"g1"} gives gameId g1.
            if (TextUtils.isEmpty(this.gameId)) {
                this.gameId = jsonObject.optString("gameId");
            }
            this.gameToken = jsonObject.optString(KEY_GAME_TOKEN);
            if (TextUtils.isEmpty(this.gameToken)) {
                this.gameToken = jsonObject.optString("gameToken");
            }

            this.tokenSign = jsonObject.optString(KEY_TOKEN_SIGN);
            if (TextUtils.isEmpty(this.tokenSign)) {
                this.tokenSign = jsonObject.optString("tokenSign");
            }
            // Missing booleans read as false and a missing delete time reads as 0.
            this.isSubmitDelete = jsonObject.optBoolean(KEY_IS_SUBMIT_DELETE, false);
            this.deleteLastTime = jsonObject.optLong(KEY_DELETE_LAST_TIME, 0);
            this.isTourist = jsonObject.optBoolean(KEY_TOURIST);
            this.isStandAlone = jsonObject.optBoolean(KEY_STANDALONE);
            this.isNewUser = jsonObject.optBoolean(KEY_NEW_USER);
            this.loginByRefreshToken = jsonObject.optBoolean(KEY_LOGIN_TYPE_BY_REFRESH_TOKEN);
            this.scope = jsonObject.optString(KEY_LOGIN_SCOPE);
            this.loginType = jsonObject.optString(KEY_LOGIN_TYPE, "");
            this.kwaiLoginType = jsonObject.optString(KEY_KWAI_LOGIN_TYPE, "");
            this.refreshToken = jsonObject.optString(KEY_GAME_REFRESH_TOKEN, "");
            this.isSaveLoginAccountInfo = jsonObject.optBoolean(KEY_GAME_SAVE_LOGIN_ACCOUNT_INFO, false);
            // When the key is absent, addictionInfo stays null. getJSONObject throws when the
            // value is not an object, which ends parsing and also skips tourist_with_account.
            if (jsonObject.has(KEY_ADDICTION_INFO)) {
                JSONObject addictionJson = jsonObject.getJSONObject(KEY_ADDICTION_INFO);
                if (addictionJson != null) {
                    addictionInfo = AddictionInfo.toAddictionInfo(addictionJson);
                }
            }
            this.isTouristWithAccount = jsonObject.optBoolean("tourist_with_account", false);
        } catch (Exception exception) {
            Log.e(TAG, "GameToken parse " + exception.getMessage());
        }

    }

    /**
     * The shorter constructors delegate to the full one with loginByRefreshToken and isNewUser set
     * to false and no addiction info.
     */
    public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone) {
        this(gameId, gameToken, tokenSign, isTourist, isStandAlone, false, false, null);
    }

    public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone,
            boolean loginByRefreshToken) {
        this(gameId, gameToken, tokenSign, isTourist, isStandAlone, loginByRefreshToken, false, null);
    }

    public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone,
            boolean loginByRefreshToken, boolean isNewUser) {
        this(gameId, gameToken, tokenSign, isTourist, isStandAlone, loginByRefreshToken, isNewUser, null);
    }

    /**
     * Stores the values as given; other fields keep their declared defaults, such as "" for openId
     * and null for kwaiLoginType and refreshToken.
     */
    public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone,
            boolean loginByRefreshToken, boolean isNewUser, AddictionInfo addictionInfo) {
        this.gameId = gameId;
        this.gameToken = gameToken;
        this.tokenSign = tokenSign;
        this.isTourist = isTourist;
        this.isStandAlone = isStandAlone;
        this.loginByRefreshToken = loginByRefreshToken;
        this.addictionInfo = addictionInfo;
        this.isNewUser = isNewUser;
    }

    /**
     * Binding clears the tourist and standalone flags and leaves every other field unchanged.
     */
    public void bindSuccess() {
        this.isTourist = false;
        this.isStandAlone = false;
    }

    /**
     * May be null for tokens parsed from JSON without addictionInfo, or for tokens built by the
     * shorter explicit constructors.
     */
    public AddictionInfo getAddictionInfo() {
        return this.addictionInfo;
    }

    /**
     * Null unless set, since no constructor fills it; GameLoginResponse.fromBundle sets it on the
     * tokens it builds.
     */
    public CertificationInfo getCertificationInfo() {
        return this.certificationInfo;
    }

    public long getDeleteLastTime() {
        return this.deleteLastTime;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getGameToken() {
        return this.gameToken;
    }

    public String getKwaiLoginType() {
        return kwaiLoginType;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public String getOpenId() {
        return this.openId;
    }

    /**
     * Null for tokens from the bean or explicit constructors until set, and "" for tokens parsed
     * from JSON without the key.
     */
    public String getRefreshToken() {
        return this.refreshToken;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getScope() {
        return this.scope;
    }

    public String getTokenSign() {
        return this.tokenSign;
    }

    public KwaiTouristsUserInfo getTouristsUserInfo() {
        return this.touristsUserInfo;
    }

    public int getUid() {
        return this.uid;
    }

    public String getUserName() {
        return this.userName;
    }

    public boolean isLoginByRefreshToken() {
        return this.loginByRefreshToken;
    }

    public boolean isNewUser() {
        return this.isNewUser;
    }

    public boolean isSaveLoginAccountInfo() {
        return this.isSaveLoginAccountInfo;
    }

    public boolean isStandAlone() {
        return this.isStandAlone;
    }

    public boolean isSubmitDelete() {
        return this.isSubmitDelete;
    }

    public boolean isTourist() {
        return this.isTourist;
    }

    public boolean isTouristWithAccount() {
        return isTouristWithAccount;
    }

    public void setAddictionInfo(AddictionInfo addictionInfo) {
        this.addictionInfo = addictionInfo;
    }

    public void setCertificationInfo(CertificationInfo certificationInfo) {
        this.certificationInfo = certificationInfo;
    }

    public void setDeleteLastTime(long deleteLastTime) {
        this.deleteLastTime = deleteLastTime;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public void setKwaiLoginType(String kwaiLoginType) {
        this.kwaiLoginType = kwaiLoginType;
    }

    public void setLoginByRefreshToken(boolean loginByRefreshToken) {
        this.loginByRefreshToken = loginByRefreshToken;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSaveLoginAccountInfo(boolean isSaveLoginAccountInfo) {
        this.isSaveLoginAccountInfo = isSaveLoginAccountInfo;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setStandAlone(boolean isStandAlone) {
        this.isStandAlone = isStandAlone;
    }

    public void setSubmitDelete(boolean isSubmitDelete) {
        this.isSubmitDelete = isSubmitDelete;
    }

    public void setTokenSign(String tokenSign) {
        this.tokenSign = tokenSign;
    }

    public void setTourist(boolean isTourist) {
        this.isTourist = isTourist;
    }

    public void setTouristWithAccount(boolean touristWithAccount) {
        isTouristWithAccount = touristWithAccount;
    }

    public void setTouristsUserInfo(KwaiTouristsUserInfo kwaiTouristsUserInfo) {
        this.touristsUserInfo = kwaiTouristsUserInfo;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Writes every field the string constructor reads, under the snake-case keys, plus "result".
     * JSONObject.put removes a key whose value is null, so an unset gameId or scope simply does
     * not appear.
     */
    public String toJSON() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_GAME_ID, this.gameId);
            jsonObject.put(KEY_GAME_TOKEN, this.gameToken);
            jsonObject.put(KEY_GAME_REFRESH_TOKEN, this.refreshToken);
            jsonObject.put(KEY_TOKEN_SIGN, this.tokenSign);
            jsonObject.put(KEY_TOURIST, this.isTourist);
            jsonObject.put(KEY_LOGIN_TYPE_BY_REFRESH_TOKEN, this.loginByRefreshToken);
            jsonObject.put(KEY_STANDALONE, this.isStandAlone);
            jsonObject.put(KEY_LOGIN_SCOPE, this.scope);
            jsonObject.put(KEY_NEW_USER, this.isNewUser);
            jsonObject.put(KEY_LOGIN_TYPE, this.loginType);
            jsonObject.put(KEY_KWAI_LOGIN_TYPE, this.kwaiLoginType);
            jsonObject.put(KEY_IS_SUBMIT_DELETE, this.isSubmitDelete);
            jsonObject.put(KEY_DELETE_LAST_TIME, this.deleteLastTime);
            jsonObject.put(KEY_GAME_SAVE_LOGIN_ACCOUNT_INFO, this.isSaveLoginAccountInfo);
            // Addiction info is written only when present, which matches the has check in the
            // parser.
            if (addictionInfo != null) {
                jsonObject.put(KEY_ADDICTION_INFO, this.addictionInfo.toJSONObject());
            }
            // Written with the literal key rather than the matching constant; the parser reads the
            // same literal.
            jsonObject.put("tourist_with_account", isTouristWithAccount);
            jsonObject.put("result", getResultCode());
            return jsonObject.toString();
        } catch (Exception e) {
            Log.e(TAG, " toJson error " + e.getMessage());
            return "";
        }

    }
}
