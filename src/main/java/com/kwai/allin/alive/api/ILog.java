/*
 * Plugin contract whose single method hands a Logger to the implementation.
 */
package com.kwai.allin.alive.api;

import com.kwai.allin.alive.Logger;
import com.kwai.allin.alive.plugin.base.IPlugin;

public interface ILog extends IPlugin {

    void setLogger(Logger logger);
}
