/*
 * Stand-in for the map SDK's location part (com.tencent.map.geolocation), which no public registry
 * serves. Written from the project's calls only: it hands on what Android's LocationManager gives.
 */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    /** The city name; "" when the request did not ask for it or the host could not name it. */
    String getCity();
}
