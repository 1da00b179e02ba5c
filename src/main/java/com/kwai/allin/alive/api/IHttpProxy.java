/*
 * Plugin contract whose single method hands an HttpProxy to the implementation.
 */
package com.kwai.allin.alive.api;

import com.kwai.allin.alive.listener.HttpProxy;
import com.kwai.allin.alive.plugin.base.IPlugin;

public interface IHttpProxy extends IPlugin {

    void setHttpProxy(HttpProxy httpProxy);

}
