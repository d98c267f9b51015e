/*
 * Shows a two-column grid of image statuses fetched page by page from a JSON web API, with a
 * banner ad above it. onCreateView wires everything together: it builds the list, adapter and
 * grid, requests page 1, and attaches an endless-scroll listener, a refresh button,
 * swipe-to-refresh and a floating button that opens a page picker. Every request goes through
 * sendHttpRequest, whose callbacks run onPreExecute, then onPostExecute or onError. These edit the
 * shared arrayListStatus and the paging fields page, limit and total_rec. A counter of list clears
 * lets each callback see that the list was emptied after its request went out, so such stale
 * answers are ignored.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentDPImage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.video.song.status.statusdownloader.player.nv.Adapter.DpImagesStatusAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.EndlessRecyclerOnScrollListenerNewGrid;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.JsonParse;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SpecialMethods;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Utility;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own swipe-refresh listener, so a pull on the layout calls onRefresh.
 */
public class LatestDpImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_CATEGORYID = "cid";
    private static final int ITEMS_PER_AD = 8;
    /**
     * Holds the address of the most recent page request. Both this and fixUrl end in '&', so a
     * "page=N" parameter can be appended directly.
     */
    private String URL = "http://status-api.example/app/api/api.php?req=statuslist&statustype=imagestatus&";
    private CoordinatorLayout main_content;
    private String activityType = "";
    private Button btnRefresh;
    /**
     * Shared with the adapter. Holds parsed status objects, plus a null entry at the end while a
     * follow-up page loads; the span lookup lays any null entry across both columns.
     */
    private ArrayList<Object> arrayListStatus;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager gridLayoutManager;
    private SpecialMethods specialMethods;
    private RelativeLayout rel_screen_loder;
    private RecyclerView recyclerView;
    private String fixUrl = "http://status-api.example/app/api/api.php?req=statuslist&statustype=imagestatus&";
    private AlertDialog levelDialog;
    private DpImagesStatusAdapter statusAdapter;
    private int lastAdsCheckpoint = 0;
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;
    /**
     * limit is the page size and total_rec the record count reported by the server, both 0 until a
     * response parses. page is the last page requested or reported, starting at 1.
     */
    private int limit = 0, page = 1, total_rec = 0;
    private Animation animFadein;
    private FloatingActionButton floatingActionButton;
    private ArrayList<Integer> ads;

    /**
     * Creates the fragment with the section number stored in its arguments under "section_number".
     */
    public static LatestDpImagesFragment newInstance(String sectionNumber) {
        LatestDpImagesFragment fragment = new LatestDpImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works like the one-argument factory, and also stores the category id under "cid".
     */
    public static LatestDpImagesFragment newInstance(String sectionNumber, String categoryid) {
        LatestDpImagesFragment fragment = new LatestDpImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, categoryid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_latest_popular_dpimages, container, false);

        // The banner loads only when a connection exists. Offline it is set to GONE, so it takes
        // no space in the layout.
        if (Utility.isInternetConnected(getActivity())) {
            final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The ad view is made visible only after an ad has actually loaded.
                    mAdView.setVisibility(View.VISIBLE);
                    Log.e("VideoShowPlay", "--Google banner  onAdLoaded");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.e("VideoShowPlay", "--Google banner  onAdFailedToLoad" + errorCode);
                }

                @Override
                public void onAdOpened() {
                    Log.e("VideoShowPlay", "--Google banner  onAdOpened");
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                    Log.e("VideoShowPlay", "--Google banner  onAdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    Log.e("VideoShowPlay", "--Google banner  onAdClosed");
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }
            });
            mAdView.loadAd(adRequest);
        } else {
            final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }

        // initObject must run before initData, because initData's span lookup and adapter hookup
        // use the list, recycler view and adapter created there.
        initObject(rootView);
        initData();


        // Both addresses are set back to the base query, so any page parameter is appended to a
        // clean address.
        fixUrl = "http://status-api.example/app/api/api.php?req=statuslist&statustype=imagestatus&";
        URL = "http://status-api.example/app/api/api.php?req=statuslist&statustype=imagestatus&";

        // The first page requested on open is page 1, matching the initial value of the page
        // field.
        if (specialMethods.isNetworkConnected()) {
            final String HTTP_URL = fixUrl + "page=1";
            sendHttpRequest(HTTP_URL);
        }

        // Loads the next page when the grid scrolls near its end, appending to the current list
        // rather than replacing it.
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListenerNewGrid(gridLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // More pages exist while total_rec exceeds limit*page. With limit 10 and total_rec
                // 45, page 2 gives 45 > 20, so page 3 is requested; at page 5, 45 > 50 fails and
                // loading stops. Before any response, total_rec is 0, so nothing loads.
                if (total_rec > (limit * page)) {
                    // page is advanced before the request; onPostExecute then overwrites it with
                    // the page the server reports.
                    page++;
                    URL = fixUrl + "page=" + page;
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Starts over from page 1 through resetData, but only when a connection exists.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specialMethods.isNetworkConnected()) {
                    resetData();
                } else {
                    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (total_rec > 0 && limit > 0) {
                    // The number of pages is the total divided by the page size, rounded up. For
                    // example, 45 records at 10 per page gives 5 entries. This only runs when
                    // both are known, as limit stays 0 if its parse failed.
                    double check = Math.ceil(Double.parseDouble("" + total_rec) / Double.parseDouble("" + limit));
                    CharSequence itemlevelwise[] = new CharSequence[(int) check];
                    for (int x = 0; x < (int) check; x++) {
                        itemlevelwise[x] = "Page " + (x + 1);
                    }
                    AlertDialog.Builder levelDialogBuilder = new AlertDialog.Builder(
                            getActivity());

                    levelDialogBuilder.setTitle(" Go to Page ");


                    // The current page, index page-1, is preselected. Picking index 2 sets page to
                    // 3 and requests "page=3".
                    levelDialogBuilder.setSingleChoiceItems(itemlevelwise, page - 1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int item) {
                                    URL = fixUrl + "page=" + (item + 1);
                                    page = item + 1;
                                    // The list is cleared and listClears bumped first, so an
                                    // answer still in flight for the old page is dropped. The new
                                    // request then starts on an empty list, which makes
                                    // onPreExecute show the full-screen loader instead of a
                                    // placeholder row.
                                    arrayListStatus.clear();
                                    listClears++;
                                    lastAdsCheckpoint = 0;
                                    statusAdapter.notifyDataSetChanged();
                                    if (specialMethods.isNetworkConnected()){
                                        sendHttpRequest(URL);
                                    }
                                    levelDialog.dismiss();
                                }

                            });

                    levelDialog = levelDialogBuilder.create();
                    levelDialog.show();
                }
            }
        });
        // Swipe-to-refresh is enabled only if a connection existed when the view was created; this
        // code does not check it again later.
        if (specialMethods.isNetworkConnected()) {
            swipeRefreshLayout.setEnabled(true);
        }else {
            swipeRefreshLayout.setEnabled(false);
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        // The call is posted to run on the UI thread after the view is attached, so the refresh
        // spinner starts out hidden.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        return rootView;
    }

    /**
     * Creates the list and an adapter that shares it, so any change to arrayListStatus shows in
     * the grid once notifyDataSetChanged is called. Also looks up the views and shows the floating
     * button.
     */
    private void initObject(View rootView) {
        arrayListStatus = new ArrayList<Object>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_viewdpimages);
        statusAdapter = new DpImagesStatusAdapter(getActivity(), arrayListStatus);
        rel_screen_loder = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(getActivity());
        btnRefresh = (Button) rootView.findViewById(R.id.btnRefresh);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layoutdpimages);
        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);

        main_content = (CoordinatorLayout) rootView.findViewById(R.id.main_content);
        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

    }

    /**
     * Sets up a two-column grid, attaches the adapter, and keeps the loader overlay hidden until a
     * request starts.
     */
    private void initData() {

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Each status takes one column, while a null entry, such as the loading
                // placeholder, spans both columns as a full-width row.
                if (arrayListStatus.get(position) != null) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);
        rel_screen_loder.setVisibility(View.GONE);
        ads = new ArrayList<Integer>();

    }

    /**
     * Runs from onStart of a request that is still current. An empty list means a first load,
     * shown by the full-screen overlay. Otherwise a null placeholder row is appended as a footer.
     */
    private void onPreExecute() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.VISIBLE);
        } else {
            arrayListStatus.add(null);
        }
        statusAdapter.notifyDataSetChanged();
    }

    /**
     * Undoes onPreExecute by the same empty/non-empty test, then reads the paging fields, appends
     * the new statuses and shows the floating button again.
     */
    private void onPostExecute(JSONObject obj) {
        floatingActionButton.setVisibility(View.VISIBLE);
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            // Removes the last element, which is the null placeholder onPreExecute appended when
            // the list was non-empty.
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        try {

            // The three values are parsed in order. If one key is missing or not a number, the
            // exception is swallowed, later fields keep their old values, the adapter's paging
            // values are not updated, and the statuses below are still parsed.
            page = Integer.parseInt(obj.getString("page"));
            total_rec = Integer.parseInt(obj.getString("total_rec"));
            limit = Integer.parseInt(obj.getString("limit"));
            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);

        } catch (Exception ex) {

        }
        // New statuses are appended after the existing ones, so pages build up in scroll order.
        // parseStatus receives the page and limit just read.
        arrayListStatus.addAll(new JsonParse(getActivity()).parseStatus(obj, page, limit));
        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }

    /**
     * On failure, an empty list only hides the first-load overlay. A list with entries drops its
     * last element, the placeholder.
     */
    private void onError() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        statusAdapter.notifyDataSetChanged();
    }


    /**
     * Each call uses a new client. The value of listClears at call time is captured, and each
     * callback compares it with the current value. onStart and onFailure do nothing on a mismatch,
     * and onSuccess returns early, so an answer that predates a clear never edits the new list.
     */
    private void sendHttpRequest(String url) {
        final int clears = listClears;
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is given in milliseconds, so 50000 is 50 seconds.
        client.setTimeout(50000);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                if (clears == listClears) {
                    onPreExecute();
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (clears != listClears) {
                    return;
                }
                try {
                    // The body is decoded as UTF-8. An empty or unparsable body is handled as a
                    // failed request, so onError takes away the placeholder row from onPreExecute.
                    String jsonString = new String(responseBody, "UTF-8");
                    if (!jsonString.equals("")) {
                        JSONObject obj = new JSONObject(jsonString);
                        onPostExecute(obj);
                    } else {
                        onError();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (clears == listClears) {
                    onError();
                }
            }
        });
    }


    /**
     * Empties the list and hides the floating button until the next onPostExecute shows it again.
     * The swipe spinner stops at once; because the list is empty, the reload is shown by the
     * full-screen overlay instead.
     */
    @Override
    public void onRefresh() {
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        if (specialMethods.isNetworkConnected()){
            // resetData clears the list again and requests page 1.
            resetData();
        }else {
            // With no connection, the list stays empty and only a toast is shown.
            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
        }

        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets paging counters and the list so the next response starts a fresh grid from page 1.
     */
    void resetData() {
        // Setting limit and total_rec to 0 keeps the endless scroll and page picker idle until the
        // new response supplies real values.
        page = 1;
        total_rec = 0;
        limit = 0;
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        URL = fixUrl;
        // Sends the request without its own network check; both callers check for a connection
        // before calling resetData.
        sendHttpRequest(URL + "page=" + page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
