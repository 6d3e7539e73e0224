/*
 * Reads the active NetworkInfo from ConnectivityManager and the display metrics from the context's
 * resources, turning them into the plain strings and size map a bid request carries. The network
 * type takes the connection state into account. The mobile type looks only at the kind and subtype
 * of the active network.
 */
package com.ralvotix.mobad.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * What the device reports of its network and screen. The network types are returned as the
 * literals themselves, so callers may compare them with ==.
 */
public class NetworkUtil {
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null when no network is active; both callers check for that first.
        return manager.getActiveNetworkInfo();
    }

    /**
     * "NO_NETWORK" when no network is connected, else "WIFI" or "MOBILE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "NO_NETWORK";
        }
        // Any connected network other than Wi-Fi, Ethernet included, reports MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /**
     * The generation of the mobile network, from its subtype; "UNKNOWN" on Wi-Fi or an unknown
     * subtype.
     */
    public static String getMobileNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Unlike getNetworkType, this does not ask whether the network is connected.
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "UNKNOWN";
        }
        // Subtypes map to generations by group: NETWORK_TYPE_EDGE gives 2G and NETWORK_TYPE_HSPAP
        // gives 3G. The tests put the splash on EDGE and expect no bid.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Subtypes not listed, NETWORK_TYPE_UNKNOWN among them, also give UNKNOWN.
            default:
                return "UNKNOWN";
        }
    }

    /**
     * The screen's "width" and "height" in pixels.
     */
    public static HashMap<String, Integer> getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A fresh map on each call, holding the width and height in pixels for the current
        // orientation.
        HashMap<String, Integer> size = new HashMap<>();
        size.put("width", metrics.widthPixels);
        size.put("height", metrics.heightPixels);
        return size;
    }
}
