/*
 * A LinearLayoutManager with no overrides; the one-argument constructor gives a vertical list that
 * is not reversed.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }
}
