package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.support.v7.widget.GridLayoutManager;

/**
 * The same next-page trigger for a grid that has no use for the first visible row.
 */
public abstract class EndlessRecyclerOnScrollListenerNewGrid extends EndlessRecyclerOnScrollListener {

    public EndlessRecyclerOnScrollListenerNewGrid(GridLayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public void onFirstVisibleItem(int firstVisibleItem) {
    }
}
