/*
 * Returns a text report with a title line, then the device model, device id, network type for the
 * given context, and OAID, each on its own line.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;

/**
 * @Description 设备信息
 */
public class DeviceOpt extends IOpt {
    @Override
    public String performClick(Context context) {
        StringBuilder log = new StringBuilder();
        addLine(log, getText() + ":");
        addLine(log, "设备名称:" + DataUtil.getDeviceModel());
        addLine(log, "设备ID:" + DataUtil.getDeviceId());
        addLine(log, "网络类型:" + NetworkUtil.getNetWorkType(context));
        addLine(log, "OAID:" + DataUtil.getOaId());
        return log.toString();
    }

    @Override
    public String getText() {
        return "设备信息";
    }

}
