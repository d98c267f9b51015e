/*
 * Callback that receives a successful response body as a raw string.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import cz.msebera.android.httpclient.Header;

public interface RequestListener4 {
    void onSuccess(int statusCode, Header[] headers, String object);
}
