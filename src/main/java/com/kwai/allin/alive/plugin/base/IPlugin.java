package com.kwai.allin.alive.plugin.base;

/**
 * 保活插件的基本
 */
public interface IPlugin {
}
