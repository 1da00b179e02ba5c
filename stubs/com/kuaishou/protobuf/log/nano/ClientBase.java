/*
 * Stand-in for the maker's log message schema (com.kuaishou.protobuf.log, protobuf-nano classes),
 * which no public registry serves: plain public-field messages with only the fields the project fills.
 */
package com.kuaishou.protobuf.log.nano;

public interface ClientBase {

    class IdentityPackage {
        public String userId = "";
        public String deviceId = "";
        public String iuId = "";
        public String globalId = "";
    }

    class DevicePackage {
        public String osVersion = "";
        public String model = "";
    }

    class NetworkPackage {
        public String ip = "";
        public String isp = "";
        public int type;
    }

    class LocationPackage {
        public String country = "";
        public String province = "";
        public String city = "";
        public String county = "";
        public String street = "";
        public double latitude;
        public double longitude;
    }

    class Experiment {
        public String name = "";
        public String value = "";
    }
}
