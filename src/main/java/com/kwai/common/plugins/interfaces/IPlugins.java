/*
 * Asks a plug-in whether it supports the method with the given name.
 */
package com.kwai.common.plugins.interfaces;

public interface IPlugins {
    boolean isSupport(String method);
}
