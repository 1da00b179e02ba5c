/*
 * Stand-in for the maker's log message schema (com.kuaishou.protobuf.log, protobuf-nano classes),
 * which no public registry serves: plain public-field messages with only the fields the project fills.
 */
package com.kuaishou.protobuf.log.nano;

public interface ClientCommon {

    class AppPackage {
        public String versionName = "";
        public int versionCode;
        public String channel = "";
        public String language = "";
        public int platform;
        public int product;
        public String productName = "";
        public String packageName = "";
        public String hotfixPatchVersion = "";
        public String container = "";
    }

    class CommonPackage {
        public ClientBase.IdentityPackage identityPackage;
        public AppPackage appPackage;
        public ClientBase.DevicePackage devicePackage;
        public ClientBase.NetworkPackage networkPackage;
        public ClientBase.LocationPackage locationPackage;
        public ClientBase.Experiment[] experiment = new ClientBase.Experiment[0];
        public String sdkVersion = "";
        public String safetyId = "";
        public int styleType;
        public String serviceName = "";
        public String subBiz = "";
        public boolean needEncrypt;
        public String h5ExtraAttr = "";
    }
}
