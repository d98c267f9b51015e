/*
 * Drives a RecyclerView list of videos: each non-null element shows a title and a reduced
 * thumbnail, and a null element shows a loading row. Tapping a video either opens the in-app
 * player with that video and its position, or, for status "3" items, sends a download-count
 * request and opens the item's tag URL in whatever app handles it. The request goes through the
 * shared request handler, and its reply reaches the inner listener, which only logs it and reads
 * one field.
 */
package com.video.song.status.statusdownloader.player.nv.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Helper;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListenerUpdate;
import com.video.song.status.statusdownloader.player.nv.ui.VideoViewActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MainViewHolder> {

    private Context mContext;
    /**
     * Held by reference, so appending null here and notifying the adapter adds a loading row.
     */
    private ArrayList<ModelVideoList> modelVideoLists;

    public VideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoLists) {
        this.mContext = context;
        this.modelVideoLists = modelVideoLists;
    }


    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Row holder for one video; the tap listener is attached to layoutItemClicked.
     */
    public class ItemViewHeader extends MainViewHolder {

        LinearLayout layoutItemClicked;
        public TextView txtVideoTitle;
        ImageView imgThumbVideo, imgShareWhatsappListItem, imgDeleteVideo;

        public ItemViewHeader(final View itemView) {
            super(itemView);
            txtVideoTitle = (TextView) itemView.findViewById(R.id.txtVideoTitle);
            imgThumbVideo = (ImageView) itemView.findViewById(R.id.imgThumbVideo);
            imgShareWhatsappListItem = (ImageView) itemView.findViewById(R.id.imgShareWhatsappListItem);
            imgDeleteVideo = (ImageView) itemView.findViewById(R.id.imgDeleteVideo);
            layoutItemClicked = (LinearLayout) itemView.findViewById(R.id.layoutItemClicked);

        }
    }

    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }


    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {

        int viewType = holder.getItemViewType();
        // Type 1 is a video row; progress rows (type 0) need no binding.
        if (viewType == 1) {

            final ModelVideoList modelVideoList = modelVideoLists.get(position);

            final ItemViewHeader holder1 = (ItemViewHeader) holder;

            // Underscores in the stored name are shown as spaces, so "my_video" is displayed as
            // "my video".
            holder1.txtVideoTitle.setText(modelVideoList.getName().replace("_", " "));

            // Load the "200x200_" thumbnail stored beside the full image
            String url = modelVideoList.getImgurl().replace(" ", "%20");
            // The reduced image sits beside the full one, so "v/clip.jpg" loads
            // "v/200x200_clip.jpg", with a fallback drawable on error.
            Picasso.get().load(getfilepath(url) + "200x200_" + getfilename(url))
                    .error(R.drawable.bg_default_album_art_empity)
                    .into(holder1.imgThumbVideo);

            holder1.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Status "3" items are opened externally from their tag URL
                    if (modelVideoList.getStatus().equals("3")) {

                        // The id is appended to the query string as-is.
                        String URL = "http://api.example/app/api/api.php?req=downlodsstatus&statustype=videostatus&id=" + modelVideoList.getId();

                        // Sent without waiting for a reply; the external viewer opens whether or
                        // not the request succeeds.
                        serverRequestVideoView(URL);

                        String videoURL = modelVideoList.getTag();
                        Intent browserintent = new Intent(Intent.ACTION_VIEW);
                        // The system chooses the app from the tag URL's scheme.
                        browserintent.setData(Uri.parse(videoURL));
                        mContext.startActivity(browserintent);

                    } else {
                        Intent intent = new Intent(mContext, VideoViewActivity.class);
                        // This putExtra overload compiles only because ModelVideoList is
                        // Serializable or Parcelable; the player receives this one video and its
                        // adapter position.
                        intent.putExtra("array", modelVideoLists.get(position));
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return modelVideoLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // null marks a loading slot (type 0); any real item is type 1.
        Object categoryViewList = modelVideoLists.get(position);
        if (categoryViewList != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.screen_progress, parent, false));

            case 1:
                return new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.list_item_video, parent, false));


        }
        // Unreachable for the 0 and 1 codes that getItemViewType returns.
        return null;
    }

    /**
     * Returns the text after the last slash, so "v/clip.jpg" gives "clip.jpg". With no slash the
     * whole string comes back, and a null input is caught and gives "".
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
     * Returns everything through the last slash, so "v/clip.jpg" gives "v/"; with no slash it
     * returns "", leaving the thumbnail URL as "200x200_" plus the name.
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

    /**
     * Logs the URL and sends the request only when Helper reports a network connection; otherwise
     * nothing is sent, and the shown code never retries.
     */
    public void serverRequestVideoView(String url) {
        if (url != "") {
            Helper.getInstance().customeLog("REGISTER", url);

            if (Helper.getInstance().isNetworkAvailable(mContext)) {
                RequestHandlerUpdate.getInstance().makeRequest(url, new VideoRequestListener());
            }
        }
    }

    /**
     * Handles the count request's reply: it logs the JSON and reads the "sucess" key, discarding
     * the value. A missing key only prints a stack trace, so the reply never changes the list.
     */
    class VideoRequestListener implements RequestListenerUpdate {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
            Helper.getInstance().customeLog("Res ", "Data" + result.toString());
            if (result.toString() != "") {
                try {
                    result.getString("sucess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }


}
