package com.kwai.common.plugins;

/**
 * One registered plug-in: its class name, the optional desc attribute of its XML entry, and the
 * instance.
 */
public class Plugin {
    public String clazz;
    public String desc;
    public Object plugin;
}
