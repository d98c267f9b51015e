/*
 * Shows a two-column grid of status categories fetched from a server for one status type, read
 * from the fragment's "type" argument as video, text or dpimage, with a banner ad above the list.
 * onCreateView picks the request URL for that type, clears the shared category list and calls
 * serverRequest; onRefresh does the same on a swipe when a network is present. serverRequest
 * parses the JSON answer into ModalCategory items and appends them to the list that
 * CategoryAdapter holds by reference, so each notify redraws from the same data. The listClears
 * counter ties each answer to the clear it followed. Tapping a category opens the activity for the
 * type, passing the category's name and id.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.Picasso;
import com.video.song.status.statusdownloader.player.nv.NumberProgress.CircleImageView;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModalCategory;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Helper;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate4;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListener4;
import com.video.song.status.statusdownloader.player.nv.ui.categoryActiv.DPImagesStatusActivity;
import com.video.song.status.statusdownloader.player.nv.ui.categoryActiv.TextStatusActivity;
import com.video.song.status.statusdownloader.player.nv.ui.categoryActiv.VideoStatusActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    private static final String ARG_SECTION_NUMBER = "section_number";

    private RecyclerView category_recycler_view;
    private CategoryAdapter categoryAdapter;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request address for the current type; it keeps its empty starting value when the type
     * matches none of the three, and then serverRequest sends nothing.
     */
    private String URL = "";
    Context context;
    RelativeLayout rel_screen_loder;

    /**
     * The same list object is handed to CategoryAdapter; a trailing null in it marks a request in
     * flight while older items stay shown.
     */
    private ArrayList<ModalCategory> gsCategories = new ArrayList<>();
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;
    /**
     * Set after a swipe refresh; while true, serverRequest appends no trailing null, and the first
     * answer that finds the list empty resets it to false.
     */
    private boolean isPullRefresh = false;
    String strtext = "";
    AdView adView;


    public CategoryFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the given value under the "section_number" argument key.
     */
    public static CategoryFragment newInstance(String sectionNumber) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // The banner's placement id comes from the fb_Banner string resource; every listener
        // callback below is empty, so a failed load leaves the container as it is.
        adView = new AdView(getActivity(), "" + getResources().getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
        getActivity().setTitle("Category");
        // Expected to be video, text or dpimage; the same value is matched again in onRefresh and
        // in the adapter's click handler.
        strtext = getArguments().getString("type");
        rel_screen_loder = (RelativeLayout) view.findViewById(R.id.rel_screen_loder);
        if (strtext.equals("video")) {
            URL = "http://status-api.example/api/api.php?req=cactegory&statustype=videostatus";
        } else if (strtext.equals("text")) {
            URL = "http://status-api.example/api/api.php?req=cactegory&statustype=textstatus";
        } else if (strtext.equals("dpimage")) {
            URL = "http://status-api.example/api/api.php?req=cactegory&statustype=imagestatus";
        }

        category_recycler_view = (RecyclerView) view.findViewById(R.id.category_recycler_view);
        category_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        category_recycler_view.setLayoutManager(mLayoutManager);
        // Replaces the linear manager set just above; the last call wins, so categories are laid
        // out two per row.
        category_recycler_view.setLayoutManager(new GridLayoutManager(context, 2));
        categoryAdapter = new CategoryAdapter(getActivity(), gsCategories);
        category_recycler_view.setAdapter(categoryAdapter);


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted to the view's queue so the swipe spinner is off for the first load, which uses
        // the full-screen loader instead.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Clearing also bumps listClears, so an answer still pending from before this view was
        // made is dropped when it arrives.
        gsCategories.clear();
        listClears++;
        serverRequest(URL);
        categoryAdapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The banner of this view goes with it; onCreateView makes a new one
        adView.destroy();
        super.onDestroyView();
    }

    /**
     * Sends one request for serverURL when a network is available and merges the answer into
     * gsCategories; with no network it returns without showing anything.
     */
    public void serverRequest(String serverURL) {
        // When no type matched, URL still holds the empty literal it started with, and no request
        // is sent.
        if (serverURL != "") {
            Helper.getInstance().customeLog("Restorent", serverURL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                // An empty list gets the full-screen loader; a non-empty one gets a null appended
                // as a loading row, unless a swipe refresh set isPullRefresh. Example: with 10
                // categories and no refresh, the size becomes 11 and the answer removes index 10
                // before adding new items.
                if (gsCategories.size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    rel_screen_loder.setVisibility(View.VISIBLE);
                } else {
                    if (!isPullRefresh)
                        gsCategories.add(null);
                }
                categoryAdapter.notifyDataSetChanged();
                // Snapshot of listClears for this request. Example: sent while listClears is 1; a
                // swipe refresh then makes it 2, so this answer sees 1 != 2 and returns without
                // touching the list.
                final int clears = listClears;
                RequestHandlerUpdate4.getInstance().makeRequest(serverURL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statuscode, Header[] headers, String response) {
                        if (clears != listClears) {
                            return;
                        }
                        // Mirrors the choice made before sending: an empty list meant the loader
                        // was shown, so it is hidden now; otherwise the last element, the loading
                        // row, is removed.
                        if (gsCategories.size() == 0) {
                            isPullRefresh = false;
                            swipeRefreshLayout.setRefreshing(false);
                            rel_screen_loder.setVisibility(View.GONE);
                        } else {
                            gsCategories.remove(gsCategories.size() - 1);
                        }
                        Helper.getInstance().customeLog("Res ", response.toString());
                        // An empty body is not parsed and the list stays as it was.
                        if (!response.equals("")) {
                            try {
                                // A body that is not JSON, or an array entry that is not an
                                // object, throws JSONException; the catch only prints it, so the
                                // list keeps what it held once the loading row was removed.
                                JSONObject mainJsonObject = new JSONObject(response);
                                ArrayList<ModalCategory> gsCategoriesItem = new ArrayList<>();
                                // Without a "data" key nothing is added and the adapter is not
                                // notified.
                                if (mainJsonObject.has("data")) {
                                    JSONArray jsonArray = new JSONArray();
                                    if (mainJsonObject.has("data"))
                                        jsonArray = mainJsonObject.getJSONArray("data");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ModalCategory modalCategory = new ModalCategory();
                                        JSONObject mainObject = jsonArray.getJSONObject(i);
                                        // Each field is copied only when its key is present, so a
                                        // missing key leaves that property unset by this loop.
                                        if (mainObject.has("category_id"))
                                            modalCategory.setCategory_id(mainObject.getString("category_id"));
                                        if (mainObject.has("category_name"))
                                            modalCategory.setCategory_name(mainObject.getString("category_name"));
                                        if (mainObject.has("category_image"))
                                            modalCategory.setCategory_image(mainObject.getString("category_image"));
                                        if (mainObject.has("category_order"))
                                            modalCategory.setCategory_order(mainObject.getString("category_order"));
                                        if (mainObject.has("category_status"))
                                            modalCategory.setCategory_status(mainObject.getString("category_status"));
                                        gsCategoriesItem.add(modalCategory);

                                    }
                                    // Items are collected first and appended in one step, so a
                                    // parse error partway through the array adds none of it.
                                    gsCategories.addAll(gsCategoriesItem);
                                    categoryAdapter.notifyDataSetChanged();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {

        // Both branches clear the list and bump listClears, so any answer still pending from
        // before the swipe is dropped.
        if (isNetworkConnected()) {
            gsCategories.clear();
            listClears++;
            categoryAdapter.notifyDataSetChanged();

            if (strtext.equals("video")) {
                URL = "http://status-api.example/api/api.php?req=cactegory&statustype=videostatus";
            } else if (strtext.equals("text")) {
                URL = "http://status-api.example/api/api.php?req=cactegory&statustype=textstatus";
            } else if (strtext.equals("dpimage")) {
                URL = "http://status-api.example/api/api.php?req=cactegory&statustype=imagestatus";
            }

            // The list was just cleared, so serverRequest takes its empty-list branch and shows
            // the full-screen loader.
            serverRequest(URL);
            swipeRefreshLayout.setRefreshing(true);
            // Set after the request is sent, so it only affects later serverRequest calls; the
            // first answer that finds the list empty resets it.
            isPullRefresh = true;
        } else {
            gsCategories.clear();
            listClears++;
            categoryAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so the spinner switched on in the connected branch does not stay
        // on once this method returns.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * True as soon as the system reports an active network; isConnected is not checked on it.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Binds each ModalCategory to a row with its name and round image, and reads the fragment's
     * strtext to choose where a tap leads.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

        private Context mContext;
        private ArrayList<ModalCategory> categoryList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView textCategoryName, textCountWallpaper;
            LinearLayout LLcatclick;
            CircleImageView imgcategory;

            public MyViewHolder(View view) {
                super(view);
                textCategoryName = (TextView) view.findViewById(R.id.textCategoryName);
                textCountWallpaper = (TextView) view.findViewById(R.id.textCountWallpaper);
                LLcatclick = (LinearLayout) view.findViewById(R.id.LLcatclick);
                imgcategory = (CircleImageView) view.findViewById(R.id.imgcategory);
            }

        }


        /**
         * Keeps the list passed in, not a copy, so changes the fragment makes show after it calls
         * notifyDataSetChanged.
         */
        public CategoryAdapter(Context mContext, ArrayList<ModalCategory> categoryList) {
            this.categoryList = categoryList;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category, parent, false);

            return new MyViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            ModalCategory category = categoryList.get(position);
            holder.textCategoryName.setText(category.getCategory_name());
            // Spaces in the image address are encoded as %20 before loading, so "a b.png" becomes
            // "a%20b.png"; the same drawable is shown while loading and on error.
            Picasso.get()
                    .load(category.getCategory_image().replace(" ", "%20"))
                    .placeholder(R.drawable.bg_default_album_art_empity)
                    .error(R.drawable.bg_default_album_art_empity)
                    .into(holder.imgcategory);


            holder.LLcatclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each type opens its own activity with the same two extras, catname and
                    // catid; a type outside the three does nothing on tap.
                    if (strtext.equals("video")) {
                        ModalCategory model = categoryList.get(position);
                        Intent intent_VideoStatus = new Intent(mContext, VideoStatusActivity.class);
                        intent_VideoStatus.putExtra("catname", model.getCategory_name());
                        intent_VideoStatus.putExtra("catid", model.getCategory_id());
                        mContext.startActivity(intent_VideoStatus);
                    } else if (strtext.equals("text")) {
                        ModalCategory model = categoryList.get(position);
                        Intent intent_TextStatus = new Intent(mContext, TextStatusActivity.class);
                        intent_TextStatus.putExtra("catname", model.getCategory_name());
                        intent_TextStatus.putExtra("catid", model.getCategory_id());
                        mContext.startActivity(intent_TextStatus);
                    } else if (strtext.equals("dpimage")) {
                        ModalCategory model = categoryList.get(position);
                        Intent intent_DPImagesStatus = new Intent(mContext, DPImagesStatusActivity.class);
                        intent_DPImagesStatus.putExtra("catname", model.getCategory_name());
                        intent_DPImagesStatus.putExtra("catid", model.getCategory_id());
                        mContext.startActivity(intent_DPImagesStatus);
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
    }

}
