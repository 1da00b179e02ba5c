/*
 * Holds a login result and moves it between a Bundle and an Intent. fromBundle reads the game
 * token JSON, the switch-account flag and the certification JSON. toIntent writes those same three
 * keys plus the command, error code and message. Certification parsed from the Bundle is attached
 * to the rebuilt GameToken, and toIntent takes certification from that token rather than from this
 * object's own field.
 */
package com.kwai.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kwai.common.antiaddict.CertificationInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameLoginResponse extends Response {

    /**
     * Bundle keys shared by fromBundle and toIntent; both sides must use the same names for a
     * round trip.
     */
    public static final String GAME_LOGIN_RESPONSE_GAME_TOKEN = "game_token";
    public static final String GAME_IS_SWITCH_ACCOUNT = "switch_account";
    public static final String GAME_CERTIFICATION_INFO = "certification";

    private String mChannel = "";
    private String mServiceToken = "";
    private String mOAuthCode = "";
    private GameToken gameToken;
    private Map mExtras = new HashMap();
    private boolean isSwitchAccount;
    /**
     * Starts as an empty CertificationInfo, so it is non-null unless setCertificationInfo is given
     * null.
     */
    private CertificationInfo certificationInfo = new CertificationInfo();

    public GameLoginResponse() {
    }

    public GameLoginResponse(Bundle bundle) {
        fromBundle(bundle);
    }

    @Override
    public void fromBundle(Bundle bundle) {
        // Base response fields are handled by Response before the login-specific keys below.
        super.fromBundle(bundle);

        String gameToken = bundle.getString(GAME_LOGIN_RESPONSE_GAME_TOKEN);
        isSwitchAccount = bundle.getBoolean(GAME_IS_SWITCH_ACCOUNT);
        String certificationInfo = bundle.getString(GAME_CERTIFICATION_INFO);
        // Malformed certification JSON is ignored and the current value is kept, which is the
        // empty default when the object is built from a Bundle.
        if (!TextUtils.isEmpty(certificationInfo)) {
            try {
                this.certificationInfo = CertificationInfo.toCertificationInfo(new JSONObject(certificationInfo));
            } catch (Exception e) {
            }
        }
        // Without a token string, gameToken stays as it was (null for a new object). With one, the
        // token receives this response's certification so that toIntent can write it back out.
        if (!TextUtils.isEmpty(gameToken)) {
            this.gameToken = new GameToken(gameToken);
            this.gameToken.setCertificationInfo(this.certificationInfo);
        }

    }

    public CertificationInfo getCertificationInfo() {
        // Never returns null: a cleared field yields a fresh empty CertificationInfo.
        return certificationInfo == null ? new CertificationInfo() : certificationInfo;
    }

    public String getCertificationMsg() {
        return certificationInfo != null && !TextUtils.isEmpty(certificationInfo.getCertificateMessage()) ? certificationInfo.getCertificateMessage() : "";
    }

    public String getChannel() {
        return mChannel;
    }

    public Map getExtras() {
        return mExtras;
    }

    public GameToken getGameToken() {
        return gameToken;
    }


    public String getOAuthCode() {
        return mOAuthCode;
    }

    public String getServiceToken() {
        return mServiceToken;
    }

    /**
     * True only when isRemind is true and isCanClose is false; false when certification is null.
     */
    public boolean isForceCertification() {
        return certificationInfo != null && certificationInfo.isRemind() && !certificationInfo.isCanClose();
    }

    public boolean isSuccess() {
        // Success is an error code of 1 here, not 0.
        return getErrorCode() == 1;
    }

    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    public void setCertificationInfo(CertificationInfo certificationInfo) {
        this.certificationInfo = certificationInfo;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    public void setExtras(Map extras) {
        this.mExtras = extras;
    }

    public void setGameToken(GameToken gameToken) {
        this.gameToken = gameToken;
    }

    /**
     * Ignored when no token is set yet, so call it after setGameToken or fromBundle.
     */
    public void setKwaiLoginType(String kwaiLoginType) {
        if (this.gameToken != null) {
            this.gameToken.setKwaiLoginType(kwaiLoginType);
        }
    }

    public void setOAuthCode(String OAuthCode) {
        this.mOAuthCode = OAuthCode;
    }

    public void setServiceToken(String serviceToken) {
        this.mServiceToken = serviceToken;
    }

    public void setSwitchAccount(boolean isSwitchAccount) {
        this.isSwitchAccount = isSwitchAccount;
    }

    /**
     * Certification is taken from gameToken, so a value set only through setCertificationInfo is
     * not written unless the token holds it too.
     */
    public void toIntent(Intent intent) {
        intent.putExtra("kwai_command", getCommand());
        Bundle bundle = new Bundle();
        bundle.putInt("kwai_response_error_code", getErrorCode());
        bundle.putString("kwai_response_error_msg", getErrorMsg());
        if (gameToken != null) {
            bundle.putString(GAME_LOGIN_RESPONSE_GAME_TOKEN, gameToken.toJSON());
        }
        bundle.putBoolean(GAME_IS_SWITCH_ACCOUNT, isSwitchAccount);
        if (gameToken != null && gameToken.getCertificationInfo() != null) {
            bundle.putString(GAME_CERTIFICATION_INFO, CertificationInfo.toJson(gameToken.getCertificationInfo()));
        }
        intent.putExtras(bundle);
    }
}
