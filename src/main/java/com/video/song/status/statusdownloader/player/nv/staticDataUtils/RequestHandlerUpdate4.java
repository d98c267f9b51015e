/*
 * Lazily created singleton that issues GET requests with URL encoding switched off. It returns
 * each successful body to a RequestListener4 as a plain UTF-8 string, with no JSON parsing or HTML
 * unescaping.
 */
package com.video.song.status.statusdownloader.player.nv.staticDataUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

public class RequestHandlerUpdate4 {
    private AsyncHttpClient client;
    private static RequestHandlerUpdate4 instance;

    /**
     * The constructor is protected rather than private, so a subclass can create an instance
     * outside getInstance.
     */
    protected RequestHandlerUpdate4() {
        client = new AsyncHttpClient();
        // The callers encode their query values; the client's own pass would decode an encoded
        // '&' back into a separator.
        client.setURLEncodingEnabled(false);
    }

    public static RequestHandlerUpdate4 getInstance(){
        if (instance == null){
            instance = new RequestHandlerUpdate4();
        }
        return instance;
    }


    public void makeRequest(String url, final RequestListener4 listener) {

        // No timeout is set here, so the client's default applies rather than two minutes. The
        // failure and retry handlers are empty, so the listener is called only on success.
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    listener.onSuccess(statusCode, headers , new String(responseBody, "UTF-8"));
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
