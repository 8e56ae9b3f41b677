/*
 * Reports whether the device has a connected Wi-Fi or mobile network, using the system
 * ConnectivityManager.
 */
package com.melvadex.libsmileid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Wrapper class for various Network utils.
 */
public final class NetworkingUtils {

    /**
     * Detect the Internet connectivity.
     */
    public boolean haveNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();

        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;
        // A connected entry whose type name is WIFI or MOBILE, ignoring case, makes the result
        // true; other network types are not counted, and an empty array gives false.
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    haveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    haveConnectedMobile = true;
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
