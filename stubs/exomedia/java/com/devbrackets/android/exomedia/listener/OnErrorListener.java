/*
 * Stand-in for ExoMedia 4.x, which no registry here serves (only 5.x, another API). A player is a
 * renderer and is not rebuilt: this stand-in hands the calls on to android.widget.VideoView.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnErrorListener {
    boolean onError(Exception e);
}
