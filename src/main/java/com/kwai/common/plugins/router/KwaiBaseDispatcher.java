package com.kwai.common.plugins.router;

import com.kwai.common.plugins.PluginsManager;

import java.lang.reflect.ParameterizedType;

/**
 * Base of the dispatchers: getPlugin() returns the registered plug-in of the type T that the
 * subclass names in "extends KwaiBaseDispatcher<T>".
 */
public abstract class KwaiBaseDispatcher<T> {

    private Class<T> mPluginClass;

    protected T getPlugin() {
        if (mPluginClass == null) {
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            mPluginClass = (Class<T>) type.getActualTypeArguments()[0];
        }
        return PluginsManager.getInstance().getPluginInstance(mPluginClass);
    }
}
