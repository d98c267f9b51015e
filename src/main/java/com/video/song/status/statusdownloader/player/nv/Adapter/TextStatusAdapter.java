/*
 * Drives a RecyclerView list that interleaves text statuses with native ad rows and loading rows,
 * all kept in a single untyped list owned by the caller. getItemViewType classifies each element
 * by its runtime class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * either shows a status's text and count or mounts the ad view. Tapping a status row opens the
 * text viewer with only the status items, the tapped item's index among them, and the paging and
 * category values supplied earlier through the setters.
 */
package com.video.song.status.statusdownloader.player.nv.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModalTextStatus;
import com.video.song.status.statusdownloader.player.nv.ui.TextStatusView;

import java.util.ArrayList;

public class TextStatusAdapter extends RecyclerView.Adapter<TextStatusAdapter.MainViewHolder> {

    /**
     * View-type codes: 1 for a ModalTextStatus, 2 for an ad view, and 0 for anything else,
     * including null, which shows a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context context;
    ArrayList<Integer> ads;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 2;
    private ArrayList<Object> arrayListStatus;
    private String activityType = "";
    /**
     * Forwarded as the "categoryID" extra; it stays "0" unless setCategoryID is called first.
     */
    String categoryID = "0";
    int id = 0;

    /**
     * Paging values passed through unchanged to TextStatusView on tap; each stays 0 until its
     * setter runs.
     */
    int limit = 0, page = 0, total_rec = 0;
    SharedPreferences sharedpreferences;

    /**
     * Keeps the caller's list by reference, so the caller changes the rows by editing that list
     * and notifying the adapter.
     */
    public TextStatusAdapter(Context context, ArrayList<Object> textStringsList) {
        this.context = context;
        this.arrayListStatus = textStringsList;
        activityType = activityType;
        sharedpreferences = context.getSharedPreferences("status",
                Context.MODE_PRIVATE);
    }

    public void setTotalRecord(int total_rec) {
        this.total_rec = total_rec;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setAds(ArrayList<Integer> ads) {
        this.ads = ads;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Row holder for one text status; the whole llClick layout, not just the text, receives the
     * tap.
     */
    public class CategoryViewHeader extends MainViewHolder {
        TextView txtStatus, txtNumber;
        LinearLayout llClick;

        public CategoryViewHeader(final View itemView) {
            super(itemView);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtNumber = (TextView) itemView.findViewById(R.id.txtNumber);
            llClick = (LinearLayout) itemView.findViewById(R.id.llClick);

        }
    }

    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    public class NativeExpressAdViewHolder extends MainViewHolder {

        public NativeExpressAdViewHolder(View adView) {
            super(adView);
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {

        int viewType = holder.getItemViewType();
        if (viewType == VIEW_ITEM) {

            // The cast holds because getItemViewType returns VIEW_ITEM only for ModalTextStatus
            // elements.
            final ModalTextStatus listdata = (ModalTextStatus) arrayListStatus.get(position);

            final CategoryViewHeader holder1 = (CategoryViewHeader) holder;
            holder1.txtNumber.setText(listdata.getS_count());
            id = sharedpreferences.getInt("id", 0);
            holder1.txtStatus.setText(listdata.getTextstatus());

            // The listener is reattached on every bind and captures this bind's position, so a
            // recycled row always opens the status it currently shows.
            holder1.llClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, TextStatusView.class);
                    // Building the list first fills calculateActualPOS, which the next extra
                    // subtracts. For rows [ad, status, status], a tap at 2 counts one ad and sends
                    // index 1.
                    intent.putExtra("arraystatus", convertGSArraylist(position));
                    intent.putExtra("position", position - calculateActualPOS);
                    intent.putExtra("activityType", activityType);
                    intent.putExtra("total_rec", total_rec);
                    intent.putExtra("page", page);
                    intent.putExtra("limit", limit);
                    intent.putExtra("categoryID", categoryID);
                    context.startActivity(intent);


                }
            });
        } else if (viewType == NATIVE_EXPRESS_AD_VIEW_TYPE) {
            Log.d("AdsView", "NATIVE_EXPRESS_AD_VIEW_TYPE");

            NativeExpressAdView mNativeExpressAdView = (NativeExpressAdView) arrayListStatus.get(position);
            NativeExpressAdViewHolder nativeExpressAdViewHolder = (NativeExpressAdViewHolder) holder;
            ViewGroup adCardView = (ViewGroup) nativeExpressAdViewHolder.itemView;
            // A recycled ad container may still hold a previous ad view, so it is emptied before
            // the current one is added.
            if (adCardView.getChildCount() > 0) {
                adCardView.removeAllViews();
            }
            adCardView.addView(mNativeExpressAdView);
        }
    }

    @Override
    public int getItemCount() {
        return arrayListStatus.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row kind follows the element's class, so inserting null or another object type yields a
        // progress row.
        Object recyclerViewItem = arrayListStatus.get(position);
        if (recyclerViewItem instanceof ModalTextStatus) {
            return VIEW_ITEM;

        } else if (recyclerViewItem instanceof NativeExpressAdView) {

            return NATIVE_EXPRESS_AD_VIEW_TYPE;
        }
        return VIEW_PROG;

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_PROG:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.screen_progress, parent, false));

            case VIEW_ITEM:
                return new CategoryViewHeader(LayoutInflater.from(context).inflate(R.layout.item_status_list, parent, false));

            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                return new NativeExpressAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false));

        }
        // Unreachable for the three codes getItemViewType produces.
        return null;
    }

    /**
     * Shared between convertGSArraylist, which writes it, and the click handler, which reads it
     * immediately afterwards.
     */
    int calculateActualPOS = 0;

    // Collects only the status items and counts the other rows before pos
    ArrayList<ModalTextStatus> convertGSArraylist(int pos) {
        // Reset on each call, because the field outlives a single tap.
        calculateActualPOS = 0;
        ArrayList<ModalTextStatus> temp = new ArrayList<>();
        for (int i = 0; i < arrayListStatus.size(); i++) {
            if (arrayListStatus.get(i) instanceof ModalTextStatus) {
                temp.add((ModalTextStatus) arrayListStatus.get(i));
            } else {
                // Non-status rows after the tapped one don't shift its index, so only earlier ones
                // are counted.
                if (i < pos) {
                    calculateActualPOS++;
                }
            }
        }
        return temp;
    }

}
