/*
 * Server plugin contract; every request method returns its response as a String.
 */
package com.kwai.allin.alive.api;

import com.kwai.allin.alive.plugin.base.IPlugin;

public interface IServer extends IPlugin {

    String requestAppStatus();

    String reportActivityStatus(String jsonStr);

    String requestActivityStatus();

    String requestAdMaterial();

    String requestAdConfig();

    //一次最多请求多少条task
    String requestMultiTasks(int maxSize);

}
