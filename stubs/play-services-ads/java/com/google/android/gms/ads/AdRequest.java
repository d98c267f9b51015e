/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves in a version
 * with the API the app calls. An ad service is not rebuilt: this stand-in never fills an ad, and
 * answers every load with onAdFailedToLoad(ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
