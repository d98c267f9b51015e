package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.app.Activity;

import com.video.song.status.statusdownloader.player.nv.R;

public class ThemeDataChanged {

    /**
     * Applies the theme numbered in the preferences before the screen inflates its layout. The
     * app has one theme, number 3, the default.
     */
    public static void settingTheme(Activity activity, int theme) {
        activity.setTheme(R.style.AppTheme);
    }
}
