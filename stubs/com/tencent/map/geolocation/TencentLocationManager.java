/*
 * Stand-in for the map SDK's location part (com.tencent.map.geolocation), which no public registry
 * serves. Written from the project's calls only: it hands on what Android's LocationManager gives.
 */
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listens to every enabled provider of the host and answers each fix on the main thread, starting
 * with the freshest fix the host already holds. The city comes from Android's Geocoder when the
 * request asks for the administrative area.
 */
public class TencentLocationManager {
    private static final String TAG = "TencentLocationStandIn";
    /** requestLocationUpdates: the app holds no location permission. */
    public static final int ERROR_NO_PERMISSION = 1;
    /** requestLocationUpdates: the host has no enabled location provider. */
    public static final int ERROR_NO_PROVIDER = 2;

    private static TencentLocationManager instance;

    private final Context context;
    /** The phone's geocoder, asked for the city of each fix. */
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
        this.geocoder = new Geocoder(this.context, Locale.getDefault());
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager(context);
        }
        return instance;
    }

    /**
     * @return 0 when updates started, else ERROR_NO_PERMISSION or ERROR_NO_PROVIDER
     */
    public synchronized int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return ERROR_NO_PERMISSION;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager.getProviders(true);
        if (providers.isEmpty()) {
            return ERROR_NO_PROVIDER;
        }
        removeUpdates(listener);
        LocationListener hostListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(request, listener, location);
            }
        };
        listeners.put(listener, hostListener);
        Location last = null;
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, request.getInterval(), 0, hostListener, Looper.getMainLooper());
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        // In this stub the key set through TencentLocationManagerOptions is only logged, never
        // checked, so updates start without one. The real Tencent location SDK reports a failure
        // code from requestLocationUpdates when the key is wrong or missing.
        Log.d(TAG, "requestLocationUpdates providers=" + providers + " key set=" + (TencentLocationManagerOptions.getKey() != null));
        if (last != null) {
            final Location fix = last;
            main.post(new Runnable() {
                @Override
                public void run() {
                    deliver(request, listener, fix);
                }
            });
        }
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        LocationListener hostListener = listeners.remove(listener);
        if (hostListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(hostListener);
        }
    }

    private void deliver(TencentLocationRequest request, TencentLocationListener listener, Location location) {
        synchronized (this) {
            if (!listeners.containsKey(listener)) {
                return;
            }
        }
        String city = "";
        if (request.getRequestLevel() == TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA && Geocoder.isPresent()) {
            try {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                    city = addresses.get(0).getLocality();
                }
            } catch (Exception e) {
                Log.d(TAG, "no city: " + e);
            }
        }
        listener.onLocationChanged(new Fix(location.getLatitude(), location.getLongitude(), city), TencentLocation.ERROR_OK, "");
    }

    private static class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String city;

        Fix(double latitude, double longitude, String city) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.city = city;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getCity() {
            return city;
        }
    }
}
