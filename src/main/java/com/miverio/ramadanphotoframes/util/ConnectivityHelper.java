/*
 * Answers whether the device has a connected active network, using the context given at
 * construction; MainActivity checks it before fetching the feed.
 */
package com.miverio.ramadanphotoframes.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityHelper {

    private Context context;

    public ConnectivityHelper(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo returns null, which counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
