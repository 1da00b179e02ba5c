/*
 * Stand-in for the map SDK's location part (com.tencent.map.geolocation), which no public registry
 * serves. Written from the project's calls only: it hands on what Android's LocationManager gives.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
