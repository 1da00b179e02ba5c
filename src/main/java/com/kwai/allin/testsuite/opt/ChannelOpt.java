/*
 * Returns a text report of the current channel and the sub-package channel number read from the
 * publish profile; the caller decides how to show it.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.utils.DataUtil;

public class ChannelOpt extends IOpt {
    @Override
    public String getText() {
        return "渠道信息";
    }

    @Override
    public String performClick(Context context) {
        StringBuilder log = new StringBuilder();
        addLine(log, getText() + ":");
        addLine(log, "当前渠道:" + DataUtil.getChannel());
        addLine(log, "子包渠道号:" + CommonConfig.getPublishAppMarketFromProfile());
        return log.toString();
    }
}
