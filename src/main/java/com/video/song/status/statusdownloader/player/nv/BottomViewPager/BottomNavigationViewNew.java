package com.video.song.status.statusdownloader.player.nv.BottomViewPager;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;

/**
 * The bottom bar of the three sections; the design library's bar, with its item listener.
 */
public class BottomNavigationViewNew extends BottomNavigationView {

    public BottomNavigationViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
