/*
 * Wraps a list adapter exactly as FBNativeAdAdapter does; the superclass places, counts and routes
 * the ad rows, and only the ad that fills an ad row differs here. The superclass calls loadAd from
 * onCreateViewHolder for each new ad row's container, and this override renders a native banner
 * into it once loading succeeds.
 */
package com.video.song.status.statusdownloader.player.nv.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;

/**
 * FBNativeAdAdapter with native banner ads, for the text status lists.
 */
public class FBNativeAdAdapterBanner extends FBNativeAdAdapter {

    FBNativeAdAdapterBanner(String placementId, RecyclerView.Adapter adapter) {
        super(placementId, adapter);
    }

    @Override
    void loadAd(final ViewGroup container) {
        // The placement id is the one the superclass constructor stored.
        final NativeBannerAd bannerAd = new NativeBannerAd(container.getContext(), placementId);
        bannerAd.setAdListener(new AdLoadedListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Clearing first leaves the rendered banner as the container's only child.
                container.removeAllViews();
                // HEIGHT_100 selects the SDK's banner layout that is 100 dp tall.
                container.addView(NativeBannerAdView.render(container.getContext(), bannerAd,
                        NativeBannerAdView.Type.HEIGHT_100));
            }
        });
        // If loading fails, AdLoadedListener's empty onError leaves the row blank.
        bannerAd.loadAd();
    }

    public static class Builder extends FBNativeAdAdapter.Builder {

        Builder(String placementId, RecyclerView.Adapter adapter) {
            super(placementId, adapter);
        }

        /**
         * This static method hides the superclass's with, so calling it through this class yields
         * a banner builder.
         */
        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(placementId, adapter);
        }

        @Override
        public FBNativeAdAdapterBanner build() {
            // The covariant return type lets callers get the banner adapter without a cast.
            return new FBNativeAdAdapterBanner(placementId, adapter);
        }
    }
}
