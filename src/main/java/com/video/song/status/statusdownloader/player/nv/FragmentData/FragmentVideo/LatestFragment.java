/*
 * Shows a paged list of video statuses fetched as JSON, refreshed by a swipe and extended page by
 * page as the user scrolls. onCreateView wires the views and sends the page-1 request, and
 * onLoadMore asks for the next page while total_rec exceeds limit times page. Each request goes
 * through serverRequest, which shows the full-screen loader for an empty list or appends a null
 * placeholder otherwise. Its own VideoListResponseListener then removes that loading state, parses
 * the items and appends them to modelVideoListList. listClears ties each answer to the list it was
 * asked for, so clearing the list drops answers still in flight.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.video.song.status.statusdownloader.player.nv.Adapter.FBNativeAdAdapter;
import com.video.song.status.statusdownloader.player.nv.Adapter.VideoListAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.EndlessRecyclerOnScrollListener;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Helper;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate4;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener itself, so the swipe gesture on swipeRefreshLayout calls onRefresh
 * on this fragment.
 */
public class LatestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //URL
    private String URL = "http://videos.example/app/api/api.php?req=statuslist&statustype=videostatus"; // video latest list url
    /**
     * Base query with no page parameter; every request URL is built by appending "&page=" and a
     * number to it.
     */
    private String fixUrl = "http://videos.example/app/api/api.php?req=statuslist&statustype=videostatus";

    /**
     * Ad placement string read from the fb_native resource in onCreateView and passed to
     * FBNativeAdAdapter.Builder.
     */
    private String FBNAtiveAds;
    /**
     * Set after a swipe refresh and cleared by the first answer that arrives while the list is
     * empty; while it is set, serverRequest adds no null placeholder.
     */
    private boolean isPullRefresh = false;

    /**
     * Go-to-top button, shown once the list is scrolled past its first rows and hidden again when
     * it returns near the top.
     */
    FloatingActionButton fabGoToTop;

    //Paging state and list data
    private int page = 1; // default page
    /**
     * limit and total_rec hold the values of the latest accepted answer; both start at 0, so
     * onLoadMore asks for nothing before the first page arrives, since 0 > 0 is false.
     */
    private int limit = 0;
    private int total_rec = 0;
    /**
     * List passed to VideoListAdapter; it holds parsed items plus, while a later page loads, one
     * trailing null, and each change to it is followed by notifyDataSetChanged.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;

    /**
     * Kept as a field because the go-to-top click starts its smooth scroll on this layout manager.
     */
    private LinearLayoutManager mLayoutManager;
    private RecyclerView latest_recycler_view;

    //RecyclerView Adapter
    private VideoListAdapter videoListAdapter;

    //Swipe to refresh Layout
    private SwipeRefreshLayout swipeRefreshLayout;

    private static final String ARG_SECTION_NUMBER = "section_number"; // argument key for the section number
    /**
     * Full-screen loader, made visible only when a request starts with an empty list and hidden by
     * the answer to that request.
     */
    RelativeLayout rel_screen_loder;

    /**
     * Builds the fragment with the section number stored in its arguments under
     * ARG_SECTION_NUMBER.
     */
    public static LatestFragment newInstance(String sectionNumber) {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);

        rel_screen_loder = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);

        fixUrl = "http://videos.example/app/api/api.php?req=statuslist&statustype=videostatus"; // video latest list url
        URL = "http://videos.example/app/api/api.php?req=statuslist&statustype=videostatus";
        // The placement string has to be read before the ad adapter below is built from it.
        FBNAtiveAds = getResources().getString(R.string.fb_native);

        //RecyclerView
        latest_recycler_view = (RecyclerView) rootView.findViewById(R.id.latest_recycler_view);

        latest_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        latest_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(getActivity(), modelVideoListList);

        FBNativeAdAdapter fbNativeAdAdapter = FBNativeAdAdapter.Builder.with(FBNAtiveAds, videoListAdapter)
                .build();

        latest_recycler_view.setAdapter(fbNativeAdAdapter);

        //            Initialize Swipe to refresh Layout
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        fabGoToTop = (FloatingActionButton) rootView.findViewById(R.id.fabGoToTop);
        // Starts hidden; onFirstVisibleItem decides its visibility once the list scrolls.
        fabGoToTop.setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is switched off after the layout is attached, on the UI thread,
        // before any swipe happens.
        swipeRefreshLayout.post(new StopRefreshRunnable());

        final RecyclerView.SmoothScroller smoothScroller
                = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                // LinearSmoothScroller asks for the snap preference while working out the scroll,
                // so the button hides as the scroll to the top runs; SNAP_TO_START lines the
                // target row up with the top edge.
                fabGoToTop.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        // goToTop - faButton
        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same scroller is reused on every click, with its target reset to row 0 each
                // time.
                smoothScroller.setTargetPosition(0);
                mLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

//                Adding Scroll listener to detect last item
        latest_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Example: total_rec 45, limit 20, page 2 gives 45 > 40, so page 3 is requested;
                // once page 3 is stored, 45 > 60 is false and loading stops.
                if (total_rec > limit * page) {
                    URL = fixUrl + "&page=" + (LatestFragment.this.page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {
                // Example: the button appears when row index 3, the fourth row, is the first one
                // visible, and hides again at indexes 0 to 2.
                if (firstVisibleItem >= 3) {
                    fabGoToTop.setVisibility(View.VISIBLE);
                } else {
                    fabGoToTop.setVisibility(View.GONE);
                }
            }
        });

        // The list field outlives the view, so it is emptied and listClears raised before the
        // first request; answers to requests from an earlier view are then dropped and
        // serverRequest shows the full-screen loader.
        modelVideoListList.clear();
        listClears++;
        // The first load asks for page 1, the same page a refresh asks for.
        serverRequest(fixUrl + "&page=" + 1); // first request
        videoListAdapter.notifyDataSetChanged();

        return rootView;
    }

    /**
     * Sends one page request; nothing happens when Helper reports no network, so neither the
     * loader nor the placeholder is shown in that case.
     */
    public void serverRequest(String getURL) {
        if (getURL != "") {
            Helper.getInstance().customeLog("Restorent", getURL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                // An empty list means page 1 is loading, so the whole screen gets the loader;
                // otherwise a null is appended that the answer removes as the last element.
                if (modelVideoListList.size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    rel_screen_loder.setVisibility(View.VISIBLE);
                } else {
                    if (!isPullRefresh) {
                        // Example: with 20 items the list grows to 21, and onSuccess removes index
                        // 20 before appending the new page.
                        modelVideoListList.add(null);
                    }
                }
                videoListAdapter.notifyDataSetChanged();
                // A new listener is passed per request; responses to the requests sent since the
                // last clear add to the shared list in the order they arrive.
                RequestHandlerUpdate4.getInstance().makeRequest(getURL, new VideoListResponseListener());
            }
        }
    }

    @Override
    public void onRefresh() {
        // With a network, the list is emptied and page 1 is requested again; raising listClears
        // first makes answers still pending for older pages return without touching the list.
        if (isNetworkConnected()) {
            modelVideoListList.clear();
            listClears++;
            videoListAdapter.notifyDataSetChanged();
            URL = "http://videos.example/app/api/api.php?req=statuslist&statustype=videostatus";
            // The list is empty at this point, so serverRequest shows the full-screen loader
            // rather than a placeholder.
            serverRequest(fixUrl + "&page=" + 1);
            swipeRefreshLayout.setRefreshing(true);
            isPullRefresh = true;
        } else {
            modelVideoListList.clear();
            listClears++;
            videoListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        // Runs on both branches, so the swipe spinner is off when onRefresh returns and only the
        // full-screen loader shows progress.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Switches the swipe spinner off; posted once from onCreateView.
     */
    class StopRefreshRunnable implements Runnable {

        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A new instance is created for each request, so each answer is matched against the listClears
     * value at the time its request went out.
     */
    class VideoListResponseListener implements RequestListener4 {
        /**
         * Example: a page-2 request sent at listClears 1, followed by a refresh that raises it to
         * 2, gives 1 != 2, and that answer returns at once.
         */
        private final int clears = listClears;

        @Override
        public void onSuccess(int header, Header[] Header, String string) {
            if (clears != listClears) {
                return;
            }
            // An empty list at answer time means this answers a page-1 request, so the loader and
            // refresh state are reset instead of removing a placeholder.
            if (modelVideoListList.size() == 0) {
                isPullRefresh = false;
                swipeRefreshLayout.setRefreshing(false);
                rel_screen_loder.setVisibility(View.GONE);
            } else {
                modelVideoListList.remove(modelVideoListList.size() - 1);
            }

            Helper.getInstance().customeLog("Res ", string.toString());
            // An empty body leaves the loading state already removed above and adds no items.
            if (!string.equals("")) {
                try {
                    // page, total_rec and limit arrive as strings and are read with
                    // Integer.parseInt; the stored values drive the test in onLoadMore.
                    JSONObject videolistObject = new JSONObject(string);

                    //Assign page,total & limit
                    page = Integer.parseInt(videolistObject.getString("page"));
                    total_rec = Integer.parseInt(videolistObject.getString("total_rec"));
                    limit = Integer.parseInt(videolistObject.getString("limit"));

                    //Assign all list to array list
                    if (videolistObject.has("data")) {
                        JSONArray jsonArray = new JSONArray();
                        if (videolistObject.has("data")) {
                            jsonArray = videolistObject.getJSONArray("data");
                        }

                        // Items are gathered in a separate list so the shared list gets one addAll
                        // and one notifyDataSetChanged per page.
                        ArrayList<ModelVideoList> modelVideoLists = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ModelVideoList modelVideoList = new ModelVideoList();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String id, name, imgurl, videourl, tag, downloads, view, share, status, datetime, like, dislike;
                            // Each field starts as "" and keeps that value when its key is absent,
                            // so a partial item is still added.
                            id = name = imgurl = videourl = tag = downloads = view = share = status = datetime = like = dislike = "";

                            // read each field only if present
                            if (jsonObject.has("id"))
                                id = jsonObject.getString("id");
                            if (jsonObject.has("name"))
                                name = jsonObject.getString("name");
                            if (jsonObject.has("imgurl"))
                                imgurl = jsonObject.getString("imgurl");
                            if (jsonObject.has("videourl"))
                                videourl = jsonObject.getString("videourl");
                            if (jsonObject.has("tag"))
                                tag = jsonObject.getString("tag");
                            if (jsonObject.has("downloads"))
                                downloads = jsonObject.getString("downloads");
                            if (jsonObject.has("view"))
                                view = jsonObject.getString("view");
                            if (jsonObject.has("share"))
                                share = jsonObject.getString("share");
                            if (jsonObject.has("status"))
                                status = jsonObject.getString("status");
                            if (jsonObject.has("datetime"))
                                datetime = jsonObject.getString("datetime");
                            if (jsonObject.has("like"))
                                like = jsonObject.getString("like");
                            if (jsonObject.has("dislike"))
                                dislike = jsonObject.getString("dislike");

                            modelVideoList.setId(id);
                            modelVideoList.setName(name);
                            modelVideoList.setImgurl(imgurl);
                            modelVideoList.setVideourl(videourl);
                            modelVideoList.setTag(tag);
                            modelVideoList.setDownloads(downloads);
                            modelVideoList.setView(view);
                            modelVideoList.setShare(share);
                            modelVideoList.setStatus(status);
                            modelVideoList.setDatetime(datetime);
                            modelVideoList.setLike(like);
                            modelVideoList.setDislike(dislike);

                            modelVideoLists.add(modelVideoList);
                        }

                        modelVideoListList.addAll(modelVideoLists);
                        videoListAdapter.notifyDataSetChanged();

                    }
                } catch (JSONException | NumberFormatException e) {
                    // Malformed JSON or a non-numeric page, total_rec or limit stops parsing;
                    // items of this page read so far are not added, because the addAll comes after
                    // the loop.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * onRefresh uses this to choose between reloading and clearing with a toast; it returns true
     * whenever ConnectivityManager reports any active NetworkInfo, while serverRequest uses
     * Helper's own availability check.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // return true if network connected else false
        return activeNetwork != null;
    }
}
