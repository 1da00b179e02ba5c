package com.kwai.allin.alive.plugin.base;

import com.kwai.allin.alive.plugin.life.LocalinitCallback;

/**
 * 本地的插件初始化定义
 */
public interface IPluginInit {
    /**
     * Ordering key among local plugin initializations; AppLife returns -3.
     */
    int getOrder();
    /**
     * 本地初始化
     * @param callback 回调，成功失败需要回调此接口
     *
     *                 {@link LocalinitCallback}
     */
    void init(LocalinitCallback callback);
}
