package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.view.View;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;

/**
 * Hides a loading bar once Picasso has loaded an image or given up on it.
 */
public class ImageLoadedCallback implements Callback {
    ProgressBar progressBar;

    public ImageLoadedCallback(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        onError();
    }

    public void onError() {
        progressBar.setVisibility(View.GONE);
    }
}
