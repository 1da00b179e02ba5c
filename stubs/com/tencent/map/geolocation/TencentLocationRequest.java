/*
 * Stand-in for the map SDK's location part (com.tencent.map.geolocation), which no public registry
 * serves. Written from the project's calls only: it hands on what Android's LocationManager gives.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    /** Coordinates and the administrative area (city) they lie in. */
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private long interval = 10000;
    private int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }
}
