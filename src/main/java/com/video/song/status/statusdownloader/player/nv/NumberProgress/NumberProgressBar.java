package com.video.song.status.statusdownloader.player.nv.NumberProgress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download bar with its percentage: the daimajia widget under the app's name.
 */
public class NumberProgressBar extends com.daimajia.numberprogressbar.NumberProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
