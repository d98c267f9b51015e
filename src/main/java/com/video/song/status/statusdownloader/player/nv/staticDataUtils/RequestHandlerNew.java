/*
 * Lazily created singleton that wraps one AsyncHttpClient, issues GET requests and hands each body
 * to a listener as a JSONObject. Every request sets a two-minute timeout (2*60*1000 = 120000 ms).
 * The body is decoded as UTF-8 and run through Html.fromHtml, which turns HTML entities such as
 * &amp; into characters, before it is parsed.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import android.text.Html;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandlerNew {
    private AsyncHttpClient client;
    private static RequestHandlerNew instance;

    private RequestHandlerNew() {
        client = new AsyncHttpClient();
    }

    public static RequestHandlerNew getInstance(){
        if (instance == null){
            instance = new RequestHandlerNew();
        }
        return instance;
    }


    public void makeRequest(String url, final RequestListenerNew listener){
        client.setTimeout(2*60*1000);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // If parsing fails, the exception is only logged and the listener never hears
                    // back. HTTP failures and retries also reach no listener, since those handlers
                    // are empty.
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
