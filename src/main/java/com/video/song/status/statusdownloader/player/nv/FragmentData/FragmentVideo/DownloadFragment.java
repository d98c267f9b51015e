/*
 * Lists the statuses saved in the local Database in a RecyclerView whose adapter is wrapped by
 * FBNativeAdAdapter for native ads. Each row shows the title and a 200x200 thumbnail, opens
 * VideoViewActivity on tap, shares the downloaded file from its share icon, and after a confirming
 * dialog deletes the database row, the list entry and the saved file under Status/VidStatus on
 * external storage. The fragment's modelVideoListList and the adapter's modelVideoLists are the
 * same list object, so a removal through either shows in both. The relNoFavouriteRecode layout is
 * shown whenever that list is empty.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.video.song.status.statusdownloader.player.nv.Adapter.FBNativeAdAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ImageStorage;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SharingImage;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SingleMediaScanner;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.database.Database;
import com.video.song.status.statusdownloader.player.nv.ui.VideoViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    private RecyclerView download_recycler_view;
    private DownloadVideoListAdapter downloadVideoListAdapter;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    Database database;
    ProgressDialog pDialog;
    RelativeLayout relNoFavouriteRecode;
    /**
     * Native ad placement id, set from the fb_native resource each time the view is created; being
     * static, it is shared by all instances.
     */
    public static String FBNAtiveAds;


    public DownloadFragment() {
        // Required empty public constructor
    }

    public static DownloadFragment newInstance(String sectionNumber) {
        DownloadFragment fragment = new DownloadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        FBNAtiveAds = getResources().getString(R.string.fb_native);
        getActivity().setTitle("Library");
        relNoFavouriteRecode = (RelativeLayout) view.findViewById(R.id.relNoFavouriteRecode);
        database = new Database(getActivity());
        // The list is still empty when reversed, so entries keep the order getAllFavouriteStatus
        // returns them in.
        modelVideoListList.clear();
        Collections.reverse(modelVideoListList);
        modelVideoListList.addAll(database.getAllFavouriteStatus());
        // The empty layout is chosen here on creation and again after each delete.
        if (modelVideoListList.isEmpty()) {
            relNoFavouriteRecode.setVisibility(View.VISIBLE);
        } else {
            relNoFavouriteRecode.setVisibility(View.GONE);
        }
        download_recycler_view = (RecyclerView) view.findViewById(R.id.download_recycler_view);
        download_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        download_recycler_view.setLayoutManager(mLayoutManager);
        downloadVideoListAdapter = new DownloadVideoListAdapter(getActivity(), modelVideoListList);
        // The recycler is given the ad wrapper built around downloadVideoListAdapter, not the list
        // adapter itself.
        FBNativeAdAdapter fbNativeAdAdapter = FBNativeAdAdapter.Builder.with(FBNAtiveAds, downloadVideoListAdapter).build();

        download_recycler_view.setAdapter(fbNativeAdAdapter);


        return view;
    }


    public class DownloadVideoListAdapter extends RecyclerView.Adapter<DownloadVideoListAdapter.MainViewHolder> {
        private Context mContext;
        private ArrayList<ModelVideoList> modelVideoLists;
        SharingImage sharingImage;
        /**
         * A non-null entry is shown as a video row and a null entry as a progress row; see
         * getItemViewType.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;

        public DownloadVideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoLists) {
            this.mContext = context;
            this.modelVideoLists = modelVideoLists;
            sharingImage = new SharingImage(mContext);
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {
            // Progress rows need no binding beyond their layout.
            if (holder.getItemViewType() == VIEW_ITEM) {
                final ModelVideoList modelVideoList = modelVideoLists.get(position);
                ItemViewHeader itemViewHeader = (ItemViewHeader) holder;
                itemViewHeader.txtVideoTitle.setText(modelVideoList.getName());

                String thumbFiles = (modelVideoList.getImgurl().replace(" ", "%20"));
                Picasso.get()
                        .load(getfilepath(thumbFiles)+"200x200_"+getfilename1(thumbFiles))
                        .placeholder(R.drawable.bg_default_album_art_empity)
                        .error(R.drawable.bg_default_album_art_empity)
                        .into(itemViewHeader.imgThumbVideo);

                itemViewHeader.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, VideoViewActivity.class);
                        intent.putExtra("array", modelVideoLists.get(position));
                        mContext.startActivity(intent);

                    }
                });
                itemViewHeader.imgDeleteVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("Confirm Delete...");
                        // Display a message on alert dialog
                        builder.setMessage("Are you sure you want delete this?");
                        // Set the alert dialog icon
                        builder.setIcon(R.mipmap.ic_delete);
                        // "YES" removes the entry and deletes its downloaded file
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // position is the one captured when the row was bound; the item is
                                // read before removal so its id, name and URL are still at hand.
                                ModelVideoList item = modelVideoListList.get(position);
                                database.deleteFavouriteStatus(item.getId());
                                modelVideoListList.remove(position);
                                downloadVideoListAdapter.notifyDataSetChanged();
                                notifyItemRemoved(position);
                                File file = null;
                                String strFileName = "";
                                try {
                                    // The file name is the item name plus the extension of the
                                    // video URL's last segment. Example: name "Song" and URL
                                    // ".../v/clip.mp4" give "Song.mp4". A segment with no dot
                                    // makes substring throw, and the catch leaves the name empty.
                                    String videourl = getfilename(item.getVideourl());
                                    strFileName = item.getName() + videourl.substring(videourl.lastIndexOf("."));
                                } catch (Exception e) {
                                }
                                file = new File(Environment.getExternalStorageDirectory(), "Status/VidStatus/" + strFileName);
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                                new SingleMediaScanner(getActivity(), file);
                                // Checked after the removal so the empty layout appears when the
                                // last entry goes.
                                if (modelVideoListList.size() == 0) {
                                    relNoFavouriteRecode.setVisibility(View.VISIBLE);
                                } else {
                                    relNoFavouriteRecode.setVisibility(View.GONE);
                                }
                                notifyDataSetChanged();
                            }
                        });
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        builder.show();

                    }
                });

                itemViewHeader.imgShareWhatsappListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Any failure while building the name or sharing, such as a URL without a
                        // dot, is swallowed and nothing is shared.
                        try {
                            ModelVideoList item = modelVideoListList.get(position);
                            String url = item.getVideourl();
                            // Saved as the name plus the video's extension, as delete builds it
                            String videourl = getfilename(url);
                            String filename = item.getName() + videourl.substring(videourl.lastIndexOf("."));
                            sharingImage.whatsappShare(ImageStorage.getDownloadedImage(filename));
                        } catch (Exception e) {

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
            // A null entry selects the progress row.
            return modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null for a view type other than the two handled below.
            MainViewHolder vh = null;
            switch (viewType) {
                case VIEW_ITEM:
                    vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.list_item_video, parent, false));
                    break;
                case VIEW_PROG:
                    vh = new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.screen_progress, parent, false));
                    break;
            }
            return vh;
        }

        String getfilename(String sectionUrlVideo) {
            String strName = "";
            if (sectionUrlVideo.length() > 4) {
                try {
                    strName = sectionUrlVideo.substring(sectionUrlVideo.lastIndexOf('/') + 1);
                } catch (Exception e) {
                }
            }
            return strName;
        }


        /**
         * Same as getfilename without the length check, so even a short string returns its last
         * segment.
         */
        String getfilename1(String sectionUrlVideo) {
            String strName = "";
            try {
                strName = sectionUrlVideo.substring(sectionUrlVideo.lastIndexOf('/') + 1);
            } catch (Exception e) {
            }
            return strName;
        }

        /**
         * Returns everything up to and including the last '/', or "" when there is none; with
         * getfilename1 it splits an address into folder and file name.
         */
        String getfilepath(String sectionUrlVideo) {
            String strName = "";
            try {
                strName = sectionUrlVideo.substring(0, sectionUrlVideo.lastIndexOf('/') + 1);
            } catch (Exception e) {
                e.printStackTrace();

            }
            return strName;
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ItemViewHeader extends MainViewHolder {
            public TextView txtVideoTitle;
            ImageView imgThumbVideo, imgDeleteVideo, imgShareWhatsappListItem;
            LinearLayout layoutItemClicked;

            public ItemViewHeader(View view) {
                super(view);
                txtVideoTitle = (TextView) view.findViewById(R.id.txtVideoTitle);
                imgThumbVideo = (ImageView) view.findViewById(R.id.imgThumbVideo);
                imgShareWhatsappListItem = (ImageView) view.findViewById(R.id.imgShareWhatsappListItem);
                imgDeleteVideo = (ImageView) view.findViewById(R.id.imgDeleteVideo);
                layoutItemClicked = (LinearLayout) view.findViewById(R.id.layoutItemClicked);
                // Both action icons are made visible for every row in this list.
                imgShareWhatsappListItem.setVisibility(View.VISIBLE);
                imgDeleteVideo.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Row used for a null entry, showing only a progress bar.
         */
        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
        }


    }

}
