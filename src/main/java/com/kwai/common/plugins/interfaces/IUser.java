/*
 * First-generation user calls: login, logoff, account switch and removal, floating menu and
 * account center per activity, anti-addiction query, real-name registration and game data reports.
 */
package com.kwai.common.plugins.interfaces;

import android.app.Activity;

import com.kwai.common.internal.report.model.ReportModel;

public interface IUser {
    void login();

    void logoff();

    void logoffAccount();

    void switchLogin();

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    void showAccountCenter(Activity activity);

    void queryAntiAddiction();

    void realNameRegister();

    void reportExtraData(ReportModel reportModel);
}
