/*
 * Finds the device's local IPv4 address by walking the network interfaces.
 */
package com.kwai.common.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class IPUtil {

    /**
     * The device's first IPv4 address that is not loopback, "" when there is none.
     */
    public static String getIP(Context context) {
        try {
            // Any failure, including having no interfaces at all, is swallowed and ends in "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
