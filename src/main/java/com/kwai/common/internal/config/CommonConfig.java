/*
 * Singleton that reads the game's settings from GlobalData's developer properties and from the
 * channel plug-in, and stores values the game sets at run time. Each setter except setLevel also
 * passes its key and the new value to MockDynamicIntercept's dynamic check log. Report parameters
 * are held in one shared KanasAgent, whose getters return the latest values.
 */
package com.kwai.common.internal.config;

import android.util.Pair;

import com.kwai.common.GlobalData;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ISdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's app id (developer property kwai_app_id), the channel of the channel plug-in, the
 * publish market, the relation scopes the game asks for and the common report parameters that the
 * game sets (kept in the Kanas agent, which the analytics plug-in reads).
 */
public class CommonConfig {
    private static final CommonConfig sInstance = new CommonConfig();

    private final KanasAgent kanasAgent = new KanasAgent();
    /**
     * Never null, because setScope replaces a null argument with an empty list.
     */
    private List<String> scope = new ArrayList<>();

    public static CommonConfig getInstance() {
        return sInstance;
    }

    /**
     * Developer property "publish_app_market": the market this package is published to.
     */
    public static String getPublishAppMarketFromProfile() {
        // Static, and read from the properties with an empty default, so a missing key yields an
        // empty string.
        return GlobalData.getProperties().getProperty("publish_app_market", "");
    }

    public String getAppId() {
        return GlobalData.getPropertieByKey("kwai_app_id", "");
    }

    /**
     * 1 when the user center may change accounts (developer property kwai_tourist_allow is
     * "1" or "true", as KwaiGameConstant.getKsUserCenterUrl sends it), else 0.
     */
    public int getHasChange() {
        String allow = GlobalData.getPropertieByKey("kwai_tourist_allow", "0");
        // For example, "TRUE" gives 1 through equalsIgnoreCase, while "yes" or a missing property
        // (default "0") gives 0.
        return "1".equals(allow) || "true".equalsIgnoreCase(allow) ? 1 : 0;
    }

    public String getChannel() {
        ISdk sdk = PluginsManager.getInstance().getSdkImpl();
        // Returns an empty string when no channel plug-in is loaded or it reports null; the sdk is
        // looked up again on each call.
        return sdk == null || sdk.getChannel() == null ? "" : sdk.getChannel();
    }

    public String getChannelSdkVersion() {
        ISdk sdk = PluginsManager.getInstance().getSdkImpl();
        return sdk == null || sdk.getVersion() == null ? "" : sdk.getVersion();
    }

    public String getPublishAppMarket() {
        return GlobalData.getPublishAppMarket();
    }

    public List<String> getScope() {
        return scope;
    }

    public void setScope(List<String> scope) {
        // Keeps the caller's list rather than a copy, so later changes the caller makes to it also
        // change the scope.
        this.scope = scope == null ? new ArrayList<String>() : scope;
        // Logs the argument as given, so a null scope is logged as "null" even though an empty
        // list was stored.
        check(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SCOPE, "scope", String.valueOf(scope));
    }

    public KanasAgent getKanasAgent() {
        return kanasAgent;
    }

    public void setUserId(String userId) {
        // Writes straight into the shared KanasAgent, so anyone holding the object from
        // getKanasAgent sees the new value, since no copy is made.
        kanasAgent.userId = userId;
        check(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_USERID, "userId", userId);
    }

    public void setZoneId(String zoneId) {
        kanasAgent.zoneId = zoneId;
        check(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_ZONEID, "zoneId", zoneId);
    }

    public void setServerId(String serverId) {
        kanasAgent.serverId = serverId;
        check(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SERVERID, "serverId", serverId);
    }

    public void setScenes(String scenes) {
        kanasAgent.scenes = scenes;
        check(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_SCENES, "scenes", scenes);
    }

    public void setExtension(String extension) {
        kanasAgent.extension = extension;
        check(MockDynamicCheckConstant.FEATURE_PAIR_COMMONCONFIG_EXTENSION, "extension", extension);
    }

    public void setLevel(String level) {
        // Unlike the other setters, this one logs no dynamic check.
        kanasAgent.level = level;
    }

    private static void check(Pair<String, String> feature, String key, String value) {
        // The cast makes the pair a Pair<String, Object> rather than a Pair<String, String>.
        MockDynamicIntercept.getInstance().dynamicCheckLog(feature, Pair.create(key, (Object) value));
    }

    /**
     * The common report parameters the game set last (null until set).
     */
    public static class KanasAgent {
        /**
         * A setter can store null again, so readers must handle null at any time.
         */
        private String userId;
        private String zoneId;
        private String serverId;
        private String scenes;
        private String extension;
        private String level;

        public String getUserId() {
            return userId;
        }

        public String getZoneId() {
            return zoneId;
        }

        public String gameServerId() {
            return serverId;
        }

        public String getScenes() {
            return scenes;
        }

        public String getExtension() {
            return extension;
        }

        public String getLevel() {
            return level;
        }
    }
}
