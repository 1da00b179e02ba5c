/*
 * Typed constants for the plugin interface classes, the same keys BoxAPI registers its defaults
 * under, so passing one to BoxAPI.getPlugin returns the plugin already typed; ILife is registered
 * there but has no constant here.
 */
package com.kwai.allin.alive;

import com.kwai.allin.alive.api.IAd;
import com.kwai.allin.alive.api.IApp;
import com.kwai.allin.alive.api.IData;
import com.kwai.allin.alive.api.IHttpProxy;
import com.kwai.allin.alive.api.ILog;
import com.kwai.allin.alive.api.IRecommend;
import com.kwai.allin.alive.api.IServer;

public final class PluginStore {
    public static final Class<IApp> APP = IApp.class;
    public static final Class<ILog> LOG = ILog.class;
    public static final Class<IHttpProxy> HTTP = IHttpProxy.class;
    public static final Class<IData> DATA = IData.class;
    public static final Class<IServer> SERVER = IServer.class;
    public static final Class<IAd> AD = IAd.class;
    public static final Class<IRecommend> RECOMMEND = IRecommend.class;
}
