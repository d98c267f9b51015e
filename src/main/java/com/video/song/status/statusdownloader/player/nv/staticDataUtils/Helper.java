/*
 * A lazily created single instance with a debug-log wrapper and a connectivity check.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Logging and the network check that the server requests go through.
 */
public class Helper {
    private static Helper instance;

    public static Helper getInstance() {
        if (instance == null) {
            instance = new Helper();
        }
        return instance;
    }

    public void customeLog(String tag, String message) {
        Log.d(tag, message);
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // With no active network, the result is null, which counts as offline; a network that
        // exists but is not yet connected also counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
