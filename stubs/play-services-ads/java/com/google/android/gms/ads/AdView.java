/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves in a version
 * with the API the app calls. An ad service is not rebuilt: this stand-in never fills an ad, and
 * answers every load with onAdFailedToLoad(ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner: an empty view whose load always fails, after the caller's code has run.
 */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        failLater(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    static void failLater(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
