/*
 * Registers one system receiver for connectivity changes and relays each connect or disconnect
 * result to every LocalNetReceive added through register. It calls their onConnect or onDisConnect
 * directly rather than their onReceive.
 */
package com.kwai.allin.alive.plugin.net;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.kwai.allin.alive.GlobalConfig;

import java.util.ArrayList;

public class NetworkChange extends LocalNetReceive{

    /**
     * Created when the class loads, and the constructor uses GlobalConfig.getContext(), so the
     * context must be set before this class is first used.
     */
    private static final NetworkChange change = new NetworkChange();
    private ArrayList<LocalNetReceive> receives = new ArrayList<LocalNetReceive>();

    public NetworkChange(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        GlobalConfig.getContext().registerReceiver(this, filter);
    }

    public static NetworkChange getInstance(){
        return change;
    }

    @Override
    public void onConnect() {
        if (receives.size() > 0){
           for (LocalNetReceive receive : receives){
               receive.onConnect();
           }
        }
    }

    @Override
    public void onDisConnect() {
        if (receives.size() > 0){
            for (LocalNetReceive receive : receives){
                receive.onDisConnect();
            }
        }
    }

    /**
     * Ignores a receiver already in the list, so each one is notified once per change.
     */
    public void register(LocalNetReceive receive){
        if (!receives.contains(receive)){
            receives.add(receive);
        }
    }

    public void unRegister(LocalNetReceive receive){
        receives.remove(receive);
    }
}
