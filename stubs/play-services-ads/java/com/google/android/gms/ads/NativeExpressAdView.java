/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves in a version
 * with the API the app calls. An ad service is not rebuilt: this stand-in never fills an ad, and
 * answers every load with onAdFailedToLoad(ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A native express ad row's view; nothing in this stand-in ever makes one fill.
 */
public class NativeExpressAdView extends FrameLayout {

    public NativeExpressAdView(Context context) {
        super(context);
    }
}
