/*
 * Lists the server hosts for the current build. Each line picks the test or online constant
 * according to KwaiGameConstant.isUserTest. The overseas environment prints two hosts and the
 * domestic one prints four.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;

public class ServerOpt extends IOpt {
    @Override
    public String getText() {
        return "服务器地址";
    }

    @Override
    public String performClick(Context context) {
        StringBuilder log = new StringBuilder();
        addLine(log, getText() + ":");
        // Overseas lists only the main and pay hosts; the domestic branch also adds the pay
        // gateway and quick-login hosts.
        if (GlobalData.isOverseaEnv()) {
            addLine(log, KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_TEST : KwaiGameConstant.HOST_ONLINE);
            addLine(log, KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_PAY_TEST : KwaiGameConstant.HOST_PAY_ONLINE);
        } else {
            addLine(log, KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_TEST : KwaiGameConstant.HOST_ONLINE);
            addLine(log, KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_PAY_TEST : KwaiGameConstant.HOST_PAY_ONLINE);
            addLine(log, KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_PAY_GATEWAY_TEST : KwaiGameConstant.HOST_PAY_GATEWAY_ONLINE);
            addLine(log, KwaiGameConstant.isUserTest ? KwaiGameConstant.HOST_QUICK_LOGIN_TEST : KwaiGameConstant.HOST_QUICK_LOGIN_ONLINE);
        }
        return log.toString();
    }

}
