/*
 * Drives a RecyclerView grid that mixes picture statuses, native ad rows and loading rows, all
 * held in one untyped list that the caller owns. getItemViewType picks each row's kind from the
 * element's runtime class, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * either loads a reduced thumbnail or mounts the ad view. Tapping a picture opens the detail
 * screen with only the status items, the tapped item's index among them, and the paging and
 * category values. Those values come from the setters, so the setters should run before the user
 * can tap.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModalTextStatus;
import com.video.song.status.statusdownloader.player.nv.ui.DPImagesView;

import java.util.ArrayList;

public class DpImagesStatusAdapter extends RecyclerView.Adapter<DpImagesStatusAdapter.MainViewHolder> {

    /**
     * View-type codes: a status row is 1 and an ad row is 2; any other element, including null,
     * falls to 0 and shows the progress layout.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private Context context;
    ArrayList<Integer> ads;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 2;
    private ArrayList<Object> arrayListStatus;
    private String activityType = "";
    /**
     * Sent as the "categoryID" extra on tap; it stays "0" unless setCategoryID is called.
     */
    String categoryID = "0";
    int id = 0;

    /**
     * Paging state is forwarded unchanged to the detail screen on each tap, and all three values
     * stay 0 until their setters run.
     */
    int limit = 0, page = 0, total_rec = 0;
    SharedPreferences sharedpreferences;


    /**
     * Stores the caller's list reference, not a copy, so the caller's later additions appear once
     * it notifies the adapter.
     */
    public DpImagesStatusAdapter(Context context, ArrayList<Object> textStringsList) {
        this.context = context;
        this.arrayListStatus = textStringsList;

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
     * Row holder for one picture status; the tap listener is attached to the thumbnail image
     * itself.
     */
    public class CategoryViewHeader extends MainViewHolder {
        ImageView imageView;
        LinearLayout llClick;

        public CategoryViewHeader(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.thumbnail);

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

    /**
     * Holder whose root view is the container that receives a NativeExpressAdView at bind time.
     */
    public class NativeExpressAdViewHolder extends MainViewHolder {

        public NativeExpressAdViewHolder(View adView) {
            super(adView);
        }
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {

        // Branching on the holder's own type keeps binding consistent with the holder that
        // onCreateViewHolder built for this row.
        int viewType = holder.getItemViewType();
        if (viewType == VIEW_ITEM) {

            // The cast holds because getItemViewType returns VIEW_ITEM only for ModalTextStatus
            // elements.
            final ModalTextStatus listdata = (ModalTextStatus) arrayListStatus.get(position);

            CategoryViewHeader holder1 = (CategoryViewHeader) holder;
            id = sharedpreferences.getInt("id", 0);
            // Spaces are percent-encoded before the URL is split, so the thumbnail URL stays
            // loadable; for example, "dir/my pic.jpg" becomes "dir/my%20pic.jpg".
            String url = listdata.getImgurl().replace(" ", "%20");

            // Load the "200x200_" thumbnail stored beside the full image
            Picasso.get().load(getfilepath(url) + "200x200_" + getfilename(url))
                    .placeholder(R.drawable.ic_thumb_placeholder).error(R.drawable.ic_thumb_placeholder)
                    .into(holder1.imageView);

            Log.d("imgurlimgurl", getfilepath(url) + "200x200_" + getfilename(url));

            // The listener captures the position at bind time, so the extras describe the row as
            // it was when it was bound.
            holder1.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, DPImagesView.class);
                    // convertGSArraylist must run before the next extra is computed, because it
                    // resets and fills calculateActualPOS. For rows [status, ad, status, ad,
                    // status], a tap at 4 counts two non-status rows and sends index 2 of a
                    // three-item list.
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
            // A recycled container may still hold an earlier ad view; clearing it first leaves
            // exactly one ad in the row.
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
        // The caller controls row kinds purely by what it puts in the list; the Log calls run on
        // every lookup RecyclerView makes.
        Object recyclerViewItem = arrayListStatus.get(position);
        if (recyclerViewItem instanceof ModalTextStatus) {
            Log.d("ViewType", "GSStatus");
            return VIEW_ITEM;

        } else if (recyclerViewItem instanceof NativeExpressAdView) {

            Log.d("ViewType", "NativeExpressAdView");
            return NATIVE_EXPRESS_AD_VIEW_TYPE;
        }
        Log.d("ViewType", "Progressbar");

        return VIEW_PROG;

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_PROG:
                return new ProgressViewHolder(LayoutInflater.from(context).inflate(R.layout.screen_progress, parent, false));

            case VIEW_ITEM:
                return new CategoryViewHeader(LayoutInflater.from(context).inflate(R.layout.item_dp_image_list, parent, false));

            case NATIVE_EXPRESS_AD_VIEW_TYPE:
                return new NativeExpressAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false));

        }
        // Reached only for a type code other than 0, 1 or 2, which getItemViewType never returns.
        return null;
    }

    /**
     * Counts the non-status rows before the most recently tapped position; convertGSArraylist
     * writes it and the click handler reads it right after.
     */
    int calculateActualPOS = 0;

    // Collects only the status items and counts the other rows before pos
    ArrayList<ModalTextStatus> convertGSArraylist(int pos) {
        // Reset because the field is shared across taps, and a stale count would shift the next
        // index.
        calculateActualPOS = 0;
        ArrayList<ModalTextStatus> temp = new ArrayList<>();
        for (int i = 0; i < arrayListStatus.size(); i++) {
            if (arrayListStatus.get(i) instanceof ModalTextStatus) {
                temp.add((ModalTextStatus) arrayListStatus.get(i));
            } else {
                // Only rows before the tapped one move its index in the filtered list; ads after
                // it don't matter.
                if (i < pos) {
                    calculateActualPOS++;
                }
            }
        }
        return temp;
    }

    /**
     * Returns the part after the last slash, so "a/b/c.jpg" gives "c.jpg". With no slash,
     * lastIndexOf gives -1 and the whole string comes back; a null input is caught and yields an
     * empty string.
     */
    String getfilename(String filepath) {
        String path = "";
        try {
            path = filepath.substring(filepath.lastIndexOf('/') + 1);
        } catch (Exception e) {

        }
        return path;
    }

    /**
     * Returns everything up to and including the last slash, so "a/b/c.jpg" gives "a/b/" and the
     * thumbnail becomes "a/b/200x200_c.jpg". With no slash the result is empty, and the thumbnail
     * URL is just "200x200_" plus the name.
     */
    String getfilepath(String filepath) {
        String path = "";
        try {
            path = filepath.substring(0, filepath.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return path;
    }

}
