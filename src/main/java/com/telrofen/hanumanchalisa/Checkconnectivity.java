package com.telrofen.hanumanchalisa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the splash whether the device has a connected network before it goes on.
 */
@SuppressWarnings("deprecation")
public class Checkconnectivity {

    /**
     * True when the device's active network is connected; false when there is none or it is down.
     */
    public static boolean isNetworkOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
