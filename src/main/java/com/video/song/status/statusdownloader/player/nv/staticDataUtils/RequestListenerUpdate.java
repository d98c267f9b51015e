/*
 * Callback for the update request handler, given the response headers and the parsed JSONObject.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public interface RequestListenerUpdate {
    void onSuccess(int statusCode, Header[] headers, JSONObject object);
}
