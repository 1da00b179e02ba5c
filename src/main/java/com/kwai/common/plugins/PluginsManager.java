/*
 * Registers plugin implementation objects and looks them up by type. Entries come from addPlugin
 * or from XML "plugin" elements, whose name attribute is instantiated by reflection through its
 * no-argument constructor. Type lookups scan the registry and, when nothing matches, fall back to
 * an optional DefaultPluginCreator given through setDefaultPluginCreator. XML-loaded entries also
 * go into a second list returned by getPluginList(), which addPlugin never touches.
 */
package com.kwai.common.plugins;

import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.plugins.interfaces.ISdk;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class PluginsManager implements IDataHandlerCallBack {
    public static final int PLUGIN_TYPE_GAMELIVE = 4;
    public static final int PLUGIN_TYPE_VOIP = 5;
    public static final int PLUGIN_TYPE_MESSAGE_SDK = 6;
    public static final int PLUGIN_TYPE_LIVEROOM = 11;
    public static final int PLUGIN_TYPE_SYS_VIDEO_RECORD = 12;
    public static final int PLUGIN_TYPE_GAME_VIDEP_RECORD = 13;

    private static final String TAG = "PluginsManager";
    private static PluginsManager sInstance = new PluginsManager();
    /**
     * Every registered entry, in registration order; all type lookups scan this list.
     */
    private List<Plugin> pluginImpls = new ArrayList<Plugin>(15);
    /**
     * Only the entries created from XML, exposed by getPluginList() without copying.
     */
    private List<Plugin> checkPluginImpls = new ArrayList<Plugin>(15);


    private PluginsManager() {
    }

    public static PluginsManager getInstance() {
        return sInstance;
    }

    public void addPlugin(String clazz, Object impl) {
        Plugin plugin = new Plugin();
        plugin.clazz = clazz;
        plugin.plugin = impl;
        pluginImpls.add(plugin);
    }

    /**
     * Compares the argument with each entry's own hashCode, not its impl's, and returns the first
     * match that implements IPlugin, else null; there is no default-creator fallback here.
     */
    public IPlugin getPlugin(int hashCode) {
        if (pluginImpls != null && pluginImpls.size() > 0) {
            for (Plugin plugin : pluginImpls) {
                if (plugin.hashCode() == hashCode && plugin.plugin instanceof IPlugin) {
                    return (IPlugin) plugin.plugin;
                }
            }
        }
        return null;
    }

    public <T> T getPluginInstance(Class<T> clazz) {
        return findInstanceFromList(clazz);
    }

    public List<Plugin> getPluginList() {
        return checkPluginImpls;
    }


    /**
     * Collects every matching entry in registration order; the default creator is consulted only
     * when none match, and adds at most one instance.
     */
    public <T> List<T> getPluginList(Class<T> clz) {
        List<T> pluginInstances = new ArrayList<>();
        if (pluginImpls != null && pluginImpls.size() > 0) {
            for (Plugin plugin : pluginImpls) {
                if (clz.isInstance(plugin.plugin)) {
                    pluginInstances.add((T) plugin.plugin);
                }
            }
        }
        if (pluginInstances.isEmpty() && mDefaultPluginCreator != null) {
            T defaultPlugin = (T) mDefaultPluginCreator.getPlugin(clz);
            if (defaultPlugin != null) {
                pluginInstances.add(defaultPlugin);
            }
        }
        return pluginInstances;
    }


    /**
     * No early break, so with several ISdk entries the last registered one wins.
     */
    public ISdk getSdkImpl() {
        ISdk sdk = null;
        for (Plugin plugin : pluginImpls) {
            if (ISdk.class.isInstance(plugin.plugin)) {
                sdk = (ISdk) plugin.plugin;
            }
        }
        if (sdk == null && mDefaultPluginCreator != null) {
            ISdk pluginInstance = (ISdk) mDefaultPluginCreator.getPlugin(ISdk.class);
            if (pluginInstance != null) {
                sdk = pluginInstance;
            }
        }
        return sdk;
    }

    /**
     * 从列表中查找相应类型的插件实现
     */
    private <T> T findInstanceFromList(Class<T> clz) {
        // As in getSdkImpl, the loop keeps overwriting, so the last matching entry is returned,
        // and the default creator is asked only when none match.
        T instance = null;
        if (pluginImpls != null && pluginImpls.size() > 0) {
            for (Plugin plugin : pluginImpls) {
                if (clz.isInstance(plugin.plugin)) {
                    instance = (T) plugin.plugin;
                }
            }
        }
        if (instance == null && mDefaultPluginCreator != null) {
            T pluginInstance = (T) mDefaultPluginCreator.getPlugin(clz);
            if (pluginInstance != null) {
                instance = pluginInstance;
            }
        }
        return instance;
    }


    @Override
    public void handler(XmlPullParser dataParser) {
        // A missing or empty name skips instantiation and only logs.
        String fullName = dataParser.getAttributeValue("", "name");
        if (!TextUtils.isEmpty(fullName)) {
            try {
                // Class.forName plus newInstance needs a public no-argument constructor; any
                // failure lands in the catch blocks and nothing is registered.
                Object obj = Class.forName(fullName).newInstance();
                Plugin plugin = new Plugin();
                plugin.clazz = fullName;
                // The desc attribute is read only when the element has more than two attributes.
                if (dataParser.getAttributeCount() > 2) {
                    plugin.desc = dataParser.getAttributeValue("", "desc");
                }
                plugin.plugin = obj;
                pluginImpls.add(plugin);
                checkPluginImpls.add(plugin);
            } catch (Exception e) {
                Flog.e("reflect", "" + e.getMessage());
                return;
            } catch (Error e) {
                Flog.e(TAG, " instance plugins error,className: " + fullName + " " + e.getMessage());
            }
        }
        Flog.d(TAG, "plugin from xml:" + fullName);
    }

    @Override
    public String handlerTag() {
        return "plugin";
    }

    /**
     * Optional fallback used by the type lookups when no registered entry matches; null disables
     * the fallback.
     */
    private DefaultPluginCreator mDefaultPluginCreator;

    public void setDefaultPluginCreator(DefaultPluginCreator defaultPluginCreator) {
        mDefaultPluginCreator = defaultPluginCreator;
    }

    /**
     * Given the requested type, returns an instance for it or null, in which case the lookup
     * returns no default.
     */
    public interface DefaultPluginCreator<T> {
        T getPlugin(Class<T> clz);
    }
}
