package com.kwai.allin.alive.plugin.life;

/**
 * 本地初始化回调
 */
public interface LocalinitCallback {

    /**
     * 该方法仅本地调用
     * @param code 结果码
     * @param errorMsg 错误信息，如若成功则为success
     */
    void onInitFinish(int code, String errorMsg);

}
