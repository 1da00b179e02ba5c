/*
 * Reads carrier and connectivity details from Android system services. getISP() gets an operator
 * code through getIMSI(), which tries TelephonyManager.getSimOperator() and then each of two SIM
 * slots through reflection. It maps the code's first five characters to a provider name through a
 * static table and caches the result in a static field. getNetWorkType() and isNetAvailable()
 * query ConnectivityManager's active network.
 */
package com.kwai.opensdk.kwaigame.internal.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.kwai.common.permission.PermissionRemindManager;

import java.lang.reflect.Method;
import java.util.HashMap;

public final class NetworkUtil {

    /**
     * Cache for getISP(). Only mapped names and "N/A" are stored here.
     */
    private static String isp;

    private static final HashMap<String, String> IMSI_PROVIDER_MAP = new HashMap<>();

    static {
        IMSI_PROVIDER_MAP.put("46000", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46002", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46007", "ChinaMobile");
        IMSI_PROVIDER_MAP.put("46003", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46005", "ChinaTelecom");
        IMSI_PROVIDER_MAP.put("46001", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46006", "ChinaUnicom");
        IMSI_PROVIDER_MAP.put("46020", "ChinaMobile");
    }

    /**
     * Get the SIM operator of a card slot via reflection
     *
     * @param context
     * @param key: 0 is the card 1, 1 is the card 2
     */
    public static String getDeviceIdBySlot(Context context, int key) {
        if (context == null) {
            return null;
        }

        // Only slots 0 and 1 are accepted. A null context or any other key returns null without
        // touching system services.
        if (key < 0 || key > 1) {
            return null;
        }

        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reflective lookup by name. If the method is missing, the exception is swallowed and
            // null is returned.
            String methodName = "getSimOperatorGemini";

            Class telephonyManagerClass = Class.forName("android.telephony.TelephonyManager");
            Method getSimSerialNumberGemini = telephonyManagerClass.getMethod(methodName, int.class);
            Object imei = getSimSerialNumberGemini.invoke(tm, key);

            if (imei != null) {
                return imei.toString();
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
	 * Get user information
	 *
	 * @param paramContext
	 *            - current context
	 * @return null or user 's IMSI
	 */
	public static String getIMSI(Context paramContext) {
		if (paramContext == null) {
			return null;
		}
		try {
			TelephonyManager telManager = (TelephonyManager) paramContext
					.getSystemService(Context.TELEPHONY_SERVICE);

			String ret = telManager.getSimOperator();
			// Falls back to slot 0 and then slot 1, each only while the result is still empty.
			if (TextUtils.isEmpty(ret)) {
				ret = getDeviceIdBySlot(paramContext, 0);
			}

			if (TextUtils.isEmpty(ret)) {
				ret = getDeviceIdBySlot(paramContext, 1);
			}

			return ret;
		} catch (Exception e) {
		}
		return null;
	}

    /**
     * Get operator information
     */
    public static String getISP(Context context) {

        // With the privacy switch off, an empty string is returned before the cache is consulted,
        // and nothing is cached.
        if(!PermissionRemindManager.isPrivacyEnable()) {
            return "";
        }

        if (!TextUtils.isEmpty(isp)) {
            return isp;
        }

        String imsi = getIMSI(context);
        // A null code caches "N/A". A code shorter than five characters also caches "N/A" and
        // returns it through the final return.
        if (imsi == null) {
            isp = "N/A";
            return isp;
        } else if (imsi.length() < 5) {
            isp = "N/A";
        } else {
            // A longer code is cut to its first five characters for the lookup. An unmatched
            // prefix returns "Unknown" but leaves isp null, so the next call queries again.
            isp = IMSI_PROVIDER_MAP.get(imsi.substring(0, 5));
            if (isp == null) {
                return "Unknown";
            }
        }
        return isp;
    }

    /**
     * Get network type.
     *
     * @param paramContext
     * @return null or the type name of the connected network
     */
    public static String getNetWorkType(Context paramContext) {
        if (paramContext == null) {
            return null;
        }
        NetworkInfo networkInfo = ((ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns null both when there is no active network and when it is not connected.
        return networkInfo != null && networkInfo.isConnected() ? networkInfo.getTypeName() : null;
    }

    /**
     * Judging whether network is available.
     *
     * @param context
     * @return true: available
     * false: unavailable
     */
    public static boolean isNetAvailable(Context context) {
        boolean bIsAvailable = false;
        // Context must be non-null. A null ConnectivityManager or no active network gives false.
        // This checks isAvailable rather than isConnected, so the result can differ from
        // getNetWorkType().
        Context appContext = context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                bIsAvailable = true;
            }
        }
        return bIsAvailable;
    }


}
