/*
 * Sends GET requests through its own lazily created AsyncHttpClient singleton and delivers each
 * successful body to a RequestListenerUpdate as a JSONObject. The client is separate from the
 * other request handlers' clients, so settings changed here do not affect them.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.text.Html;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandlerUpdate {
    private AsyncHttpClient client;
    private static RequestHandlerUpdate instance;

    private RequestHandlerUpdate() {
        client = new AsyncHttpClient();
    }

    public static RequestHandlerUpdate getInstance(){
        if (instance == null){
            instance = new RequestHandlerUpdate();
        }
        return instance;
    }


    public void makeRequest(String url, final RequestListenerUpdate listener){
        // The 120000 ms timeout is applied again before every request on this shared client.
        client.setTimeout(2*60*1000);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body bytes are read as UTF-8, and Html.fromHtml unescapes entities
                    // before JSON parsing. A parse error is only logged and onFailure is empty, so
                    // on either path the listener receives no call.
                    listener.onSuccess(statusCode, headers , new JSONObject(Html.fromHtml(new String(responseBody, "UTF-8")).toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }
}
