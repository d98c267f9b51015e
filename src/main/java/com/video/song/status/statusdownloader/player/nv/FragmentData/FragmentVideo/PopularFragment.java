/*
 * Shows a paged list of popular video statuses for the screen titled "Trending", fetched as JSON
 * from the popularstatus query and extended as the user scrolls. onCreateView stores the ad
 * placement string on MainActivity, wires the views and requests page 1; onLoadMore requests the
 * next page while total_rec exceeds limit times page. serverRequest marks loading with the
 * full-screen loader or a trailing null, and a VideoListResponseListener per request removes that
 * mark and appends parsed items to the list the adapter was built with. listClears makes answers
 * to requests sent before the latest clear return without effect.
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
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own OnRefreshListener, so a swipe on swipeRefreshLayout calls onRefresh
 * here.
 */
public class PopularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    //URL
    private String URL = "http://videos.example/app/api/api.php?req=popularstatus&statustype=videostatus"; // popular video list url
    /**
     * Page-less base query; the page number is always appended as "&page=" plus a number when a
     * request is built.
     */
    private String fixUrl = "http://videos.example/app/api/api.php?req=popularstatus&statustype=videostatus";

    /**
     * While true, serverRequest skips the trailing null; onRefresh sets it and the first answer
     * that meets an empty list clears it.
     */
    private boolean isPullRefresh = false;

    //Paging state and list data
    private int page = 1; // default page
    /**
     * Values from the latest accepted answer; starting at 0 they keep onLoadMore from requesting
     * anything until page 1 has been parsed.
     */
    private int limit = 0;
    private int total_rec = 0;
    /**
     * Item list passed to VideoListAdapter at creation; apart from items it may hold one trailing
     * null while a further page loads.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;

    /**
     * Stored so the go-to-top click can start the smooth scroll on it.
     */
    private LinearLayoutManager mLayoutManager;
    private RecyclerView popular_recycler_view;

    //RecyclerView Adapter
    private VideoListAdapter videoListAdapter;

    //Swipe to refresh Layout
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Go-to-top button; its visibility follows the first visible row index reported to
     * onFirstVisibleItem.
     */
    FloatingActionButton fabGoToToppopular;

    private static final String ARG_SECTION_NUMBER = "section_number"; // argument key for the section number
    /**
     * Covers the screen only while an empty list waits for its first page.
     */
    RelativeLayout rel_screen_loder;

    /**
     * Creates the fragment and keeps the section number in its argument bundle.
     */
    public static PopularFragment newInstance(String sectionNumber) {
        PopularFragment fragment = new PopularFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);

        // MainActivity.FBNAtiveAds is written here and read a few lines below when the ad adapter
        // is built, so it holds the fb_native resource whenever this view is created.
        MainActivity.FBNAtiveAds = getResources().getString(R.string.fb_native);
        getActivity().setTitle("Trending");

        rel_screen_loder = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);

        fixUrl = "http://videos.example/app/api/api.php?req=popularstatus&statustype=videostatus";
        URL = "http://videos.example/app/api/api.php?req=popularstatus&statustype=videostatus";

        //RecyclerView
        popular_recycler_view = (RecyclerView) rootView.findViewById(R.id.popular_recycler_view);

        popular_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        popular_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(getActivity(), modelVideoListList);

        FBNativeAdAdapter fbNativeAdAdapter = FBNativeAdAdapter.Builder.with(MainActivity.FBNAtiveAds, videoListAdapter)
                .build();

        popular_recycler_view.setAdapter(fbNativeAdAdapter);

        //Gone Go To Top FAB Button
        fabGoToToppopular = (FloatingActionButton) rootView.findViewById(R.id.fabGoToToppopular);
        // Hidden until the user scrolls down far enough.
        fabGoToToppopular.setVisibility(View.GONE);

        //            Initialize Swipe to refresh Layout
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The posted runnable runs after the view is attached and switches the swipe spinner off.
        swipeRefreshLayout.post(new StopRefreshRunnable());

        final RecyclerView.SmoothScroller smoothScroller
                = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                // The snap preference is queried during the scroll, so the button disappears as
                // the list moves back to the top, with row 0 aligned to the top edge.
                fabGoToToppopular.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        // goToTop - faButton
        fabGoToToppopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One scroller instance serves every click; its target is set to row 0 before each
                // scroll starts.
                smoothScroller.setTargetPosition(0);
                mLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

        //If page to load
        popular_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {

                // Example: total_rec 30 and limit 10 with page 2 gives 30 > 20, so page 3 is
                // requested; after it, 30 > 30 is false and no more requests go out.
                if (total_rec > limit * page) {
                    URL = fixUrl + "&page=" + (PopularFragment.this.page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {
                // Example: first visible index 5 shows the button, index 2 hides it.
                if (firstVisibleItem >= 3) {
                    fabGoToToppopular.setVisibility(View.VISIBLE);
                } else {
                    fabGoToToppopular.setVisibility(View.GONE);
                }
            }
        });

        // Because the list field survives view recreation, it is cleared and listClears raised
        // here, so stale answers are dropped and the first request shows the full-screen loader.
        modelVideoListList.clear();
        listClears++;
        // The first load asks for page 1, the same page a refresh asks for.
        serverRequest(fixUrl + "&page=" + 1); // first request
        videoListAdapter.notifyDataSetChanged();

        return rootView;
    }
    /**
     * Issues one page request when Helper reports a network; without one, no loading state is set
     * and no request is made.
     */
    public void serverRequest(String getURL) {
        if (getURL != "") {
            Helper.getInstance().customeLog("Restorent", getURL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                // Empty list: page 1 is loading, so the full-screen loader is used; non-empty: a
                // null is added for onSuccess to remove as the last element.
                if (modelVideoListList.size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    rel_screen_loder.setVisibility(View.VISIBLE);
                } else {
                    if (!isPullRefresh) {
                        modelVideoListList.add(null);
                    }
                }
                videoListAdapter.notifyDataSetChanged();
                // The listener is created here, so it records the listClears value current when
                // this request goes out; a clear before its answer arrives turns that answer into
                // a no-op.
                RequestHandlerUpdate4.getInstance().makeRequest(getURL, new PopularFragment.VideoListResponseListener());
            }
        }
    }
    @Override
    public void onRefresh() {
        // Clears the list and asks for page 1 again; raising listClears first drops any pending
        // answers for later pages.
        if (isNetworkConnected()) {
            modelVideoListList.clear();
            listClears++;
            videoListAdapter.notifyDataSetChanged();
            URL = "http://videos.example/app/api/api.php?req=popularstatus&statustype=videostatus";
            // The list was just emptied, so this request shows the full-screen loader and adds no
            // placeholder.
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
        // Executed on either branch, leaving the swipe spinner off after onRefresh returns.
        swipeRefreshLayout.setRefreshing(false);
    }

    class StopRefreshRunnable implements Runnable {

        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * One instance per request; its clears field fixes which list state the answer belongs to.
     */
    class VideoListResponseListener implements RequestListener4 {
        /**
         * Example: sent at listClears 3, answered after one refresh (now 4), so onSuccess returns
         * before touching anything.
         */
        private final int clears = listClears;

        @Override
        public void onSuccess(int header, Header[] Header, String string) {
            if (clears != listClears) {
                return;
            }
            // If the list is empty this is the page-1 answer, so the loader and refresh flag are
            // reset; otherwise the trailing null added by serverRequest is removed.
            if (modelVideoListList.size() == 0) {
                isPullRefresh = false;
                swipeRefreshLayout.setRefreshing(false);
                rel_screen_loder.setVisibility(View.GONE);
            } else {
                modelVideoListList.remove(modelVideoListList.size() - 1);
            }

            Helper.getInstance().customeLog("Res ", string.toString());
            // With an empty body the loading state is already gone and nothing is appended.
            if (!string.equals("")) {
                try {
                    // The paging numbers are read as strings and converted with Integer.parseInt
                    // before the items are read; onLoadMore compares them on the next scroll.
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

                        // Gathering the page in its own list lets the shared list receive a single
                        // addAll followed by one notifyDataSetChanged.
                        ArrayList<ModelVideoList> modelVideoLists = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ModelVideoList modelVideoList = new ModelVideoList();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            String id, name, imgurl, videourl, tag, downloads, view, share, status, datetime, like, dislike;
                            // Missing keys leave their fields as "", so the item is kept with
                            // blanks instead of being skipped.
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
                    // A JSONException or NumberFormatException ends parsing for this answer; no
                    // items from it reach the shared list, since addAll follows the loop.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true when ConnectivityManager reports any active NetworkInfo; onRefresh relies on
     * it, whereas serverRequest uses Helper's check.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // return true if network connected else false
        return activeNetwork != null;
    }

}
