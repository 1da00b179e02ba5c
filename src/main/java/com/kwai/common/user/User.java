/*
 * Holds a user account record read from JSON, where the @SerializedName fields map to snake_case
 * keys. The string getters turn null or empty values into "", and the list getters turn null into
 * a new empty list, while the setters store what they get, null included. toString prints every
 * field as stored, including sdkPayload and bindChannel, which have no other accessors here.
 */
package com.kwai.common.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.kwai.common.mock.user.bean.PlatformAccountBean;

import java.util.ArrayList;
import java.util.List;

public class User {
    /**
     * Private, unlike the other fields; it is read through getResult and isSuccess.
     */
    private int result;
    public int uid;
    public boolean anonymous;
    public boolean certificated;
    public boolean adult;
    public int status;
    public String unionID;
    public String tx_idcard_hash;
    public int age;
    /**
     * Both bind_channel and bindChannel exist. The getter and setter named for bind channels use
     * this list, while the bindChannel string is read only in toString.
     */
    public List<String> bind_channel;
    public List<PlatformAccountBean> platform_account;
    @SerializedName("game_id")
    public String gameId = "";
    @SerializedName("user_name")
    public String userName = "";
    @SerializedName("user_head")
    public String userHeader = "";
    @SerializedName("user_gender")
    public String userGender = "";
    @SerializedName("user_city")
    public String userCity = "";
    @SerializedName("user_bighead")
    public String userBigHeader = "";
    @SerializedName("ks_openid")
    public String ksOpenId = "";
    @SerializedName("ban_status")
    public int banStatus;
    public String sdkPayload = "";
    public String bindChannel = "";

    public int getAge() {
        return this.age;
    }

    public int getBan_status() {
        return this.banStatus;
    }

    /**
     * When the list is null, each call returns a new empty list, so items added to it are not kept
     * on the user; otherwise the stored list itself is returned.
     */
    public List<String> getBind_channel() {
        if (this.bind_channel == null) {
            return new ArrayList<>();
        }
        return this.bind_channel;
    }

    public String getGame_id() {
        return this.gameId;
    }

    /**
     * TextUtils.isEmpty covers both null and "", so this getter never returns null.
     */
    public String getKs_openid() {
        if (TextUtils.isEmpty(this.ksOpenId)) {
            return "";
        }
        return this.ksOpenId;
    }

    /**
     * Same rule as getBind_channel: null yields a fresh empty list that is not stored.
     */
    public List<PlatformAccountBean> getPlatform_account() {
        if (this.platform_account == null) {
            return new ArrayList<>();
        }
        return this.platform_account;
    }

    /**
     * Raw result code; isSuccess compares it with 1.
     */
    public int getResult() {
        return this.result;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTx_idcard_hash() {
        if (TextUtils.isEmpty(this.tx_idcard_hash)) {
            return "";
        }
        return this.tx_idcard_hash;
    }

    /**
     * Stays at the default 0 when no uid was ever assigned.
     */
    public int getUid() {
        return this.uid;
    }

    public String getUnionID() {
        if (TextUtils.isEmpty(this.unionID)) {
            return "";
        }
        return this.unionID;
    }

    /**
     * This and the string getters after it follow the same rule, returning "" for a null or empty
     * field.
     */
    public String getUser_bighead() {
        if (TextUtils.isEmpty(this.userBigHeader)) {
            return "";
        }
        return this.userBigHeader;
    }

    public String getUser_city() {
        if (TextUtils.isEmpty(this.userCity)) {
            return "";
        }
        return this.userCity;
    }

    public String getUser_gender() {
        if (TextUtils.isEmpty(this.userGender)) {
            return "";
        }
        return this.userGender;
    }

    public String getUser_head() {
        if (TextUtils.isEmpty(this.userHeader)) {
            return "";
        }
        return this.userHeader;
    }

    public String getUser_name() {
        if (TextUtils.isEmpty(this.userName)) {
            return "";
        }
        return this.userName;
    }

    public boolean isAdult() {
        return this.adult;
    }

    public boolean isAnonymous() {
        return this.anonymous;
    }

    public boolean isCertificated() {
        return this.certificated;
    }

    /**
     * Any result other than 1, including the default 0, counts as failure.
     */
    public boolean isSuccess() {
        return this.result == 1;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setBan_status(int banStatus) {
        this.banStatus = banStatus;
    }

    /**
     * Stores the reference as given; passing null makes getBind_channel return an empty list
     * again.
     */
    public void setBind_channel(List<String> bindChannelList) {
        this.bind_channel = bindChannelList;
    }

    public void setCertificated(boolean certificated) {
        this.certificated = certificated;
    }

    public void setGame_id(String gameId) {
        this.gameId = gameId;
    }

    /**
     * No check here; an empty or null id is turned into "" by getKs_openid.
     */
    public void setKs_openid(String ksOpenId) {
        this.ksOpenId = ksOpenId;
    }

    /**
     * Same as setBind_channel: null is allowed and is read back as an empty list.
     */
    public void setPlatform_account(List<PlatformAccountBean> platformAccountList) {
        this.platform_account = platformAccountList;
    }

    /**
     * Setting 1 makes isSuccess return true.
     */
    public void setResult(int result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTx_idcard_hash(String txIdcardHash) {
        this.tx_idcard_hash = txIdcardHash;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public void setUser_bighead(String userBigHeader) {
        this.userBigHeader = userBigHeader;
    }

    public void setUser_city(String userCity) {
        this.userCity = userCity;
    }

    public void setUser_gender(String userGender) {
        this.userGender = userGender;
    }

    public void setUser_head(String userHeader) {
        this.userHeader = userHeader;
    }

    public void setUser_name(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Unlike the getters, fields are printed raw, so a null string or list shows as null.
        // String fields are wrapped in single quotes; a user with result 1 and uid 5 starts as
        // {result=1, uid=5, anonymous=false, and so on.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{result=");
        stringBuilder.append(this.result);
        stringBuilder.append(", uid=");
        stringBuilder.append(this.uid);
        stringBuilder.append(", anonymous=");
        stringBuilder.append(this.anonymous);
        stringBuilder.append(", certificated=");
        stringBuilder.append(this.certificated);
        stringBuilder.append(", adult=");
        stringBuilder.append(this.adult);
        stringBuilder.append(", status=");
        stringBuilder.append(this.status);
        stringBuilder.append(", unionID='");
        stringBuilder.append(this.unionID);
        stringBuilder.append('\'');
        stringBuilder.append(", tx_idcard_hash='");
        stringBuilder.append(this.tx_idcard_hash);
        stringBuilder.append('\'');
        stringBuilder.append(", age=");
        stringBuilder.append(this.age);
        stringBuilder.append(", bind_channel=");
        stringBuilder.append(this.bind_channel);
        stringBuilder.append(", platform_account=");
        stringBuilder.append(this.platform_account);
        stringBuilder.append(", gameId='");
        stringBuilder.append(this.gameId);
        stringBuilder.append('\'');
        stringBuilder.append(", userName='");
        stringBuilder.append(this.userName);
        stringBuilder.append('\'');
        stringBuilder.append(", userHeader='");
        stringBuilder.append(this.userHeader);
        stringBuilder.append('\'');
        stringBuilder.append(", userGender='");
        stringBuilder.append(this.userGender);
        stringBuilder.append('\'');
        stringBuilder.append(", userCity='");
        stringBuilder.append(this.userCity);
        stringBuilder.append('\'');
        stringBuilder.append(", userBigHeader='");
        stringBuilder.append(this.userBigHeader);
        stringBuilder.append('\'');
        stringBuilder.append(", ksOpenId='");
        stringBuilder.append(this.ksOpenId);
        stringBuilder.append('\'');
        stringBuilder.append(", banStatus=");
        stringBuilder.append(this.banStatus);
        stringBuilder.append(", sdkPayload='");
        stringBuilder.append(this.sdkPayload);
        stringBuilder.append('\'');
        stringBuilder.append(", bindChannel='");
        stringBuilder.append(this.bindChannel);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
