/*
 * Reports whether the device has an active network, using the context given at construction.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.Context;
import android.net.ConnectivityManager;

public class SpecialMethods {
    Context context;
    public SpecialMethods(Context context){
        this.context = context;
    }
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This only checks that an active network exists, not that it is connected.
        return cm.getActiveNetworkInfo() != null;
    }

}
