package com.kwai.common.user;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;

/**
 * Blocking user-info and passport queries; call them off the UI thread.
 */
public class UserInfoManager {
    private static final String TAG = "UserInfoManager";

    /**
     * The user of the given game login, or null when the request fails or the server refuses it.
     */
    public static User queryUserInfo(String gameId, String gameToken) {
        User user = KwaiHttp.ins().create(UserInfoRequest.class).queryUserInfo(gameId, gameToken).requestSync();
        if (user == null || !user.isSuccess()) {
            Flog.e(TAG, "queryUserInfo failed, result: " + (user == null ? "no answer" : user.getResult()));
            return null;
        }
        return user;
    }

    /**
     * The passport of the given game user; an empty PassportInfo when the request fails or the
     * server refuses it.
     */
    public static PassportInfo requestPassportInfo(String gameUserId, String gameId, String gameToken) {
        PassportInfo passportInfo = KwaiHttp.ins().create(UserInfoRequest.class)
                .requestPassportInfo(gameUserId, gameId, gameToken).requestSync();
        if (passportInfo == null || passportInfo.result != 1) {
            Flog.e(TAG, "requestPassportInfo failed, result: " + (passportInfo == null ? "no answer" : passportInfo.result));
            return new PassportInfo();
        }
        return passportInfo;
    }
}
