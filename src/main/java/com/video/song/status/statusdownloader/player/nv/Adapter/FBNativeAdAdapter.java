package com.video.song.status.statusdownloader.player.nv.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.video.song.status.statusdownloader.player.nv.R;

/**
 * Shows a list's adapter with a Facebook native ad row after every AD_INTERVAL of its rows. Every
 * other row, its view type, its binding and each data change go to the wrapped adapter, with the
 * wrapped adapter's own positions. An ad row stays empty until its ad has loaded.
 */
public class FBNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int AD_INTERVAL = 8;
    private static final int VIEW_TYPE_AD = 900;
    final String placementId;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @SuppressWarnings("unchecked")
    FBNativeAdAdapter(String placementId, RecyclerView.Adapter adapter) {
        this.placementId = placementId;
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new WrappedDataObserver());
    }

    boolean isAdPosition(int position) {
        return (position + 1) % (AD_INTERVAL + 1) == 0;
    }

    /**
     * The wrapped adapter's position of a row that is not an ad.
     */
    int adapterPosition(int position) {
        return position - (position + 1) / (AD_INTERVAL + 1);
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        return count + count / AD_INTERVAL;
    }

    @Override
    public int getItemViewType(int position) {
        return isAdPosition(position) ? VIEW_TYPE_AD : adapter.getItemViewType(adapterPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            ViewGroup container = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_express_ad_container, parent, false);
            loadAd(container);
            return new AdViewHolder(container);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isAdPosition(position)) {
            adapter.onBindViewHolder(holder, adapterPosition(position));
        }
    }

    /**
     * Loads one ad into the row's container, which shows it once it has loaded.
     */
    void loadAd(final ViewGroup container) {
        final NativeAd nativeAd = new NativeAd(container.getContext(), placementId);
        nativeAd.setAdListener(new AdLoadedListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                container.removeAllViews();
                container.addView(NativeAdView.render(container.getContext(), nativeAd));
            }
        });
        nativeAd.loadAd();
    }

    abstract static class AdLoadedListener implements NativeAdListener {
        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onError(Ad ad, AdError adError) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(ViewGroup container) {
            super(container);
        }
    }

    /**
     * Any change of the wrapped rows moves the ad rows too, so the whole list is redrawn.
     */
    class WrappedDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public static class Builder {
        final String placementId;
        final RecyclerView.Adapter adapter;

        Builder(String placementId, RecyclerView.Adapter adapter) {
            this.placementId = placementId;
            this.adapter = adapter;
        }

        public static Builder with(String placementId, RecyclerView.Adapter adapter) {
            return new Builder(placementId, adapter);
        }

        public FBNativeAdAdapter build() {
            return new FBNativeAdAdapter(placementId, adapter);
        }
    }
}
