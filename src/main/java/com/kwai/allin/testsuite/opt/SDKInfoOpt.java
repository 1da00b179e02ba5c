/*
 * Returns a text report of the IP from IPUtil, the SDK version from DataUtil, and a build label
 * written into the source.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.IPUtil;

/**
 * @Description 版本信息
 */
public class SDKInfoOpt extends IOpt {

    @Override
    public String performClick(Context context) {
        StringBuilder log = new StringBuilder();
        addLine(log, getText() + ":");
        addLine(log, "IP:" + IPUtil.getIP(context));
        addLine(log, "SDK版本号:" + DataUtil.getSDKVersion());
        // The build label is a fixed literal, not read at runtime, so it stays the same unless
        // this line is edited.
        addLine(log, "SDK构建号:2.1/hotfix-2.1.8");
        return log.toString();
    }

    @Override
    public String getText() {
        return "SDK基础信息";
    }
}
