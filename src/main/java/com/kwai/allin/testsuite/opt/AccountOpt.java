/*
 * Shows account info: asks the SDK for the user asynchronously, and when the result arrives builds
 * a report on the UI thread. The report holds the title, the game id and the user serialized to
 * JSON with Gson. It is then shown in the test suite dialog.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.TestSuiteDialog;
import com.google.gson.Gson;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.User;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * @Description 展示账号信息
 */
public class AccountOpt extends IOpt {

    @Override
    public String getText() {
        return "账号信息";
    }

    @Override
    public String performClick(final Context context) {
        AllInSDKClient.getUserInfo(new AllInUserInfoListener() {
            @Override
            public void onResult(final User user) {
                // The dialog update is posted to the UI thread because the listener's calling
                // thread is not fixed by this code.
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder log = new StringBuilder();
                        addLine(log, getText() + ":");
                        addLine(log, "gameId:" + KwaiUserDispatcher.getInstance().getGameId());
                        addLine(log, "用户信息:" + new Gson().toJson(user));
                        TestSuiteDialog.getInstance(context).showLog(log.toString());
                    }
                });

            }
        });
        // Empty because the report is shown later by the callback, not returned.
        return "";
    }

}
