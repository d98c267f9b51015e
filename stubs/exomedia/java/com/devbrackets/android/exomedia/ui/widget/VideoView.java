/*
 * Stand-in for ExoMedia 4.x, which no registry here serves (only 5.x, another API). A player is a
 * renderer and is not rebuilt: this stand-in hands the calls on to android.widget.VideoView.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class VideoView extends android.widget.VideoView {

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * android.widget.VideoView always keeps the video's aspect ratio.
     */
    public void setMeasureBasedOnAspectRatioEnabled(boolean enabled) {
    }

    /**
     * android.widget.VideoView always fits the video in the centre.
     */
    public void setScaleType(ScaleType scaleType) {
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared();
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Unlike ExoMedia, which hands on the player's own exception, this builds one from
                // MediaPlayer's what and extra codes.
                return listener.onError(new Exception("MediaPlayer error " + what + ", " + extra));
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void reset() {
        stopPlayback();
    }
}
