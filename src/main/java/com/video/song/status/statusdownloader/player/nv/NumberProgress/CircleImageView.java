package com.video.song.status.statusdownloader.player.nv.NumberProgress;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round image (the category pictures): the de.hdodenhof widget under the app's name.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
