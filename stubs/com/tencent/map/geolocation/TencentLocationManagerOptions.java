/*
 * Stand-in for the map SDK's location part (com.tencent.map.geolocation), which no public registry
 * serves. Written from the project's calls only: it hands on what Android's LocationManager gives.
 */
package com.tencent.map.geolocation;

public class TencentLocationManagerOptions {
    private static volatile String key;

    public static void setKey(String key) {
        TencentLocationManagerOptions.key = key;
    }

    public static String getKey() {
        return key;
    }
}
