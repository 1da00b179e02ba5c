/*
 * Game-side callback of the user flows; the fallback certification and bind implementations report
 * unsupported actions through onCertificationCompletion and onBindResult with
 * Code.ERROR_METHOD_UNSUPPORT.
 */
package com.kwai.common.user;

import com.kwai.common.user.account.AccountModel;
import com.kwai.common.user.account.BindResult;

/**
 * Results of login, switch, bind and logout calls.
 */
public interface AllInUserListener {

    void onLogout();

    void onCertificationCompletion(int certificationResultCode, String moreInfo);

    void onError(int errorCode, String message);

    void onQueryResult(String queryResult);

    void onSuccess(AccountModel account);

    void onLogoffAccount();

    void onSwitchAccount(AccountModel account);

    /**
     * KwaiGameBindInfoImpl passes the BindResult's own code as resultCode.
     */
    void onBindResult(int resultCode, BindResult bindResult);

    void onUnBindResult(int resultCode, BindResult bindResult);
}
