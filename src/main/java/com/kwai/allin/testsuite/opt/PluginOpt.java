/*
 * Reports whether each of twelve plugin APIs is available. Each check passes the name of an
 * ApiCode.plugin enum constant to AllInSDKClient.apiAvailable and appends the result after a
 * Chinese label. The report is built line by line and returned as text.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.common.ApiCode;
import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * @Description 插件功能
 */
public class PluginOpt extends IOpt {

    @Override
    public String performClick(Context context) {
        StringBuilder log = new StringBuilder();
        addLine(log, getText() + ":");
        // name() passes the constant's identifier, so renaming an enum constant changes the string
        // queried. Each result is turned into text by string concatenation.
        addLine(log, "提现插件 support==> " + AllInSDKClient.apiAvailable(ApiCode.plugin.KwaiCash.name()));
        addLine(log, "自动续费 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.AutoRenewal.name()));
        addLine(log, "导流 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.KBox.name()));
        addLine(log, "系统录屏 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.SystemVideoRecordPlugin.name()));
        addLine(log, "游戏录屏 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.GameVideoRecordPlugin.name()));
        addLine(log, "观看直播 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.LiveRoomImpl.name()));
        addLine(log, "一键直播 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.GameLiveApi.name()));
        addLine(log, "三方分享 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.ShareImpl.name()));
        addLine(log, "快手分享 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.ShareManager.name()));
        addLine(log, "广告 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.AdImpl.name()));
        addLine(log, "推送 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.PushImpl.name()));
        addLine(log, "聊天室 support==>" + AllInSDKClient.apiAvailable(ApiCode.plugin.VoipClient.name()));
        return log.toString();
    }

    @Override
    public String getText() {
        return "插件能力";
    }

}
