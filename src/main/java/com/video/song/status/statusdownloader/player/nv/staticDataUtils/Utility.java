/*
 * Small static helpers: a network check and a theme-dependent clickable background.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

public class Utility {

    /**
     * Delegates to the Helper singleton's connectivity check.
     */
    public static boolean isInternetConnected(Context context) {
        return Helper.getInstance().isNetworkAvailable(context);
    }

    /**
     * The theme's borderless ripple from API 21 on, its plain selectable background before.
     */
    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        int attr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.attr.selectableItemBackgroundBorderless
                : android.R.attr.selectableItemBackground;
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, a reference is followed to its resource; if the attribute
        // cannot be resolved, resourceId stays 0.
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }
}
