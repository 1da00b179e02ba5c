/*
 * Provides a one-shot coarse location lookup for Unity through the Tencent location SDK. On API 23
 * and later, startLocation checks the coarse-location permission and, if it is missing, requests
 * it. The answer is handled by the lifecycle listener registered when the class loads; otherwise
 * startLocation goes straight to requestLocation. requestLocation subscribes the shared
 * locationListener, whose first callback, success or failure, sends a JSON result to the Unity
 * object LocationAgent via OnLocationCallback and then unsubscribes through stopLocation. Every
 * method that reaches the SDK relies on UnityPlayer.currentActivity being set.
 */
package com.kwai.game.locationplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.GlobalData;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationManagerOptions;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationAgent {
    private static final String TAG = LocationAgent.class.getCanonicalName();
    /**
     * Gates every log call in this class; false by default.
     */
    private static boolean DEBUG = false;
    /**
     * Name of the Unity GameObject that receives OnLocationCallback messages.
     */
    private static final String Target = "LocationAgent";

    /**
     * Tags the permission request in startLocation so the listener can ignore the results of other
     * requests.
     */
    private static final int RequestCode = 666011;

    /**
     * Acts only on results carrying RequestCode, and looks only at the first permission and result
     * because startLocation asks for exactly one. A grant starts the location request; a denial is
     * only logged and sends nothing to Unity.
     */
    private static final ActivityLifeCycleListener activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            if (RequestCode != requestCode) {
                if (DEBUG) {
                    Log.d(TAG, String.format("RequestCode != requestCode: %d", requestCode));
                }
                return;
            }
            if (null == permissions || permissions.length <= 0) {
                if (DEBUG) {
                    Log.d(TAG, String.format("permissions == null or permissions.length <= 0 requestCode: %d", requestCode));
                }
                return;
            }

            if (null == grantResults || grantResults.length <= 0) {
                if (DEBUG) {
                    Log.d(TAG, String.format("grantResults == null or grantResults.length <= 0 requestCode: %d", requestCode));
                }
                return;
            }

            if (permissions[0].equals(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (DEBUG) {
                        Log.d(TAG, "[Location] request permission: PERMISSION_GRANTED");
                    }
                    requestLocation();
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "[Location] request permission: PERMISSION_DENIED");
                    }
                }
            }
        }
    };

    static {
        // Runs once, when the class is first loaded, so the listener is registered before this
        // class can make any permission request.
        GlobalData.addActivityLifeCycleListener(activityLifeCycleListener);
    }

    private static void initLocation(String key) {
        if(DEBUG) {
            Log.d(TAG, String.format("[Location] initLocation %s", key));
        }
        // The key is set through a static method, so it applies to the options class as a whole
        // rather than to one manager instance.
        TencentLocationManagerOptions.setKey(key);
    }

    /**
     * One listener instance shared by requestLocation and stopLocation; removeUpdates has to
     * receive this same object to unsubscribe.
     */
    private static final TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            if (error == TencentLocation.ERROR_OK) {
                if(DEBUG) {
                    Log.d(TAG, String.format("[Location] location success. latitude: %s longitude: %s city: %s",
                            location.getLatitude(), location.getLongitude(), location.getCity()));
                }

                try {
                    JSONObject json = new JSONObject();
                    // Success payload has the form
                    // {"code":0,"latitude":...,"longitude":...,"city":...}.
                    json.put("code", 0);
                    json.put("latitude", location.getLatitude());
                    json.put("longitude", location.getLongitude());
                    json.put("city", location.getCity());
                    UnityPlayer.UnitySendMessage(Target, "OnLocationCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if(DEBUG) {
                    Log.d(TAG, String.format("[Location] location failed. code: %d msg: %s", error, reason));
                }

                try {
                    JSONObject json = new JSONObject();
                    // Failure payload carries the SDK error code and its reason text, as
                    // {"code":error,"msg":reason}.
                    json.put("code", error);
                    json.put("msg", reason);
                    UnityPlayer.UnitySendMessage(Target, "OnLocationCallback", json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after either branch, so updates stop after the first callback and the lookup is
            // one-shot.
            stopLocation();
        }

        @Override
        public void onStatusUpdate(String s, int status, String desc) {
            if(DEBUG) {
                Log.d(TAG, String.format("[Location] onStatusUpdate. s: %s status: %d msg: %s", s, status, desc));
            }
        }
    };

    private static void requestLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        // The repeat interval matters little, since the listener unsubscribes after its first
        // callback.
        request.setInterval(2000);
        // Administrative-area level is the request level used to get the city reported on success.
        request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        int error = TencentLocationManager.getInstance(context).requestLocationUpdates(request, locationListener);

        // A non-zero return is only logged; Unity gets no message from this path.
        if (error == 0) {
            if(DEBUG) {
                Log.d(TAG, "[Location] startLocation success.");
            }
        } else {
            if (DEBUG) {
                Log.d(TAG, String.format("[Location] startLocation failed. code: %d", error));
            }
        }
    }

    private static void startLocation() {
        if(DEBUG) {
            Log.d(TAG, "[Location] startLocation.");
        }

        Context context = UnityPlayer.currentActivity.getApplicationContext();
        // Below API 23 permissions are granted at install time, so the location request goes ahead
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION};
            if (context.checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                // Asynchronous: the outcome arrives in activityLifeCycleListener tagged with
                // RequestCode.
                ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions, RequestCode);
            } else {
                requestLocation();
            }
        } else {
            requestLocation();
        }
    }

    private static void stopLocation() {
        if(DEBUG) {
            Log.d(TAG, "[Location] stopLocation.");
        }
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        // Must pass the same listener instance that requestLocation registered.
        TencentLocationManager.getInstance(context).removeUpdates(locationListener);
    }
}
