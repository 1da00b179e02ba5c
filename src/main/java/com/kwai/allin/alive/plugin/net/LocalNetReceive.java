/*
 * Base broadcast receiver that turns a connectivity broadcast into onConnect or onDisConnect calls
 * for subclasses to implement.
 */
package com.kwai.allin.alive.plugin.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class LocalNetReceive extends BroadcastReceiver {

    public abstract void onConnect();
    public abstract void onDisConnect();

    @SuppressLint("MissingPermission")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception, such as from the system service lookup, is swallowed, and then neither
        // callback fires.
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A network type the device lacks yields a null NetworkInfo,
            // which is treated as not connected.
            NetworkInfo gprs = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Counts as connected when either mobile or Wi-Fi reports connected; onDisConnect is
            // called only when neither does.
            if(!(gprs != null && gprs.isConnected()) && !(wifi != null && wifi.isConnected())){
                onDisConnect();
            }else{
                onConnect();
            }

        } catch (Exception e) {

        }
    }

}
