/*
 * Shows a paged list of popular text statuses, fetched as JSON from a feed endpoint, in a
 * RecyclerView whose adapter is wrapped by a native-ad adapter. Each page is loaded by
 * sendHttpRequest. Its callbacks run onPreExecute before the request and onPostExecute or onError
 * after it. These show or hide a full-screen loader when the list is empty, or add and later
 * remove a null footer item when it is not. Scrolling to the end, the page-picker button, the
 * refresh button and swipe-to-refresh all start requests. The last three first clear the shared
 * list and bump listClears so that answers to older requests are ignored.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentText;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.video.song.status.statusdownloader.player.nv.Adapter.FBNativeAdAdapterBanner;
import com.video.song.status.statusdownloader.player.nv.Adapter.TextStatusAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.EndlessRecyclerOnScrollListener;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.JsonParse;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SpecialMethods;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SpeedyLinearLayoutManager;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class PopularTextFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_CATEGORYID = "cid";
    private RecyclerView recyclerView;
    private TextStatusAdapter statusAdapter;
    /**
     * The adapter reads this same list, so every change here is followed by notifyDataSetChanged.
     * A null entry is the loading footer added by onPreExecute and removed by onPostExecute or
     * onError.
     */
    private ArrayList<Object> arrayListStatus;
    private RelativeLayout rel_screen_loder;
    private SpecialMethods specialMethods;
    private Button btnRefresh;

    private String activityType = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    private FloatingActionButton floatingActionButton;
    private CoordinatorLayout main_content;
    private AlertDialog levelDialog;
    private Animation animFadein;
    /**
     * URL holds the last page address requested, and fixUrl is the base to which "page=N" is
     * appended. Both end in "&" so the parameter joins directly.
     */
    private String URL = "http://statusfeed.example/api/api.php?req=popularstatus&statustype=textstatus&";
    private String fixUrl = "http://statusfeed.example/api/api.php?req=popularstatus&statustype=textstatus&";
    private String FBNAtiveAds;

    private ArrayList<Integer> ads;
    private int lastAdsCheckpoint = 0;
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;

    /**
     * Paging state copied from each response: page is the current page counted from 1, total_rec
     * the record count and limit the page size. While total_rec and limit are 0, as before the
     * first answer or after resetData, neither scrolling nor the page button loads anything.
     */
    private int limit = 0;
    private int page = 1;
    private int total_rec = 0;
    private static final int ITEMS_PER_AD = 8;

    /**
     * Stores the section number in the arguments bundle under ARG_SECTION_NUMBER.
     */
    public static PopularTextFragment newInstance(String sectionNumber) {
        PopularTextFragment fragment = new PopularTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument form, and also stores sid under ARG_SECTION_CATEGORYID.
     */
    public static PopularTextFragment newInstance(String sectionNumber, String sid) {
        PopularTextFragment fragment = new PopularTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, sid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest_popular, container, false);
        // FBNAtiveAds must be read before initData, which passes it to the ad adapter. initObject
        // must run before initData because initData uses the views and adapter that initObject
        // creates.
        FBNAtiveAds = getResources().getString(R.string.fb_native);
        initObject(rootView);
        initData();
        fixUrl = "http://statusfeed.example/api/api.php?req=popularstatus&statustype=textstatus&";
        URL = "http://statusfeed.example/api/api.php?req=popularstatus&statustype=textstatus&";
        // The first page is requested only when a network is present; otherwise the list stays
        // empty until a refresh.
        if (specialMethods.isNetworkConnected()) {
            // Async Http Request
            sendHttpRequest(fixUrl + "page=1");
        }
        
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {

            }

            @Override
            public void onLoadMore(int current_page) {
                {
                    // Loads the next page only while records remain beyond the pages loaded so
                    // far. With total_rec 45 and limit 10, page 4 gives 45 > 40 and requests page
                    // 5, while page 5 gives 45 > 50 and stops. page is raised before the request
                    // and later overwritten by the page number in the response.
                    if (total_rec > (limit * page)) {
                        page = page + 1;
                        URL = fixUrl + "page=" + page;
                        if (specialMethods.isNetworkConnected()) {
                            // Async Http Request
                            sendHttpRequest(URL);
                        } else {
                            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specialMethods.isNetworkConnected()) {
                    // resetData clears the list and starts again from page 1.
                    resetData();
                } else {
                    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
                }
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (total_rec > 0 && limit > 0) {
                    // Number of pages, rounded up. For example, 45 records with limit 10 gives
                    // ceil(4.5) = 5 pages. A limit of 0 would make the count infinite.
                    int total_pages = (int) Math.ceil((Double.parseDouble(total_rec + "") / Double.parseDouble(limit + "")));
                    CharSequence[] pages = new CharSequence[total_pages];
                    for (int i = 0; i < total_pages; i++) {
                        pages[i] = "Page " + (i + 1);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(" Go to Page ");

                    // The entry for the current page is preselected at index page - 1, and
                    // choosing index 2 requests page 3.
                    builder.setSingleChoiceItems(pages, page - 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            URL = fixUrl + "page=" + (which + 1);
                            page = which + 1;
                            Log.e("url", "" + URL);
                            // Clearing the list and bumping listClears before the request makes
                            // any answer to an earlier request be dropped, so only the chosen page
                            // fills the list.
                            arrayListStatus.clear();
                            listClears++;
                            lastAdsCheckpoint = 0;
                            statusAdapter.notifyDataSetChanged();

                            if (specialMethods.isNetworkConnected())
                                sendHttpRequest(URL);

                            levelDialog.dismiss();
                        }
                    });

                    // create and show the alert dialog
                    levelDialog = builder.create();
                    levelDialog.show();
                }
            }
        });

        // Swipe-to-refresh is enabled only if a network is present when the view is created; this
        // class does not update it later.
        if (specialMethods.isNetworkConnected()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted so it runs after the view is laid out, so the refresh spinner starts hidden.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        return rootView;
    }

    private void initObject(View rootView) {
        arrayListStatus = new ArrayList<Object>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The adapter is given arrayListStatus itself, so the list edits made elsewhere in this
        // class are what it displays.
        statusAdapter = new TextStatusAdapter(getActivity(), arrayListStatus);

        rel_screen_loder = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(getActivity());
        btnRefresh = (Button) rootView.findViewById(R.id.btnRefresh);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);

        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);
        main_content = (CoordinatorLayout) rootView.findViewById(R.id.main_content);

        animFadein = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);

    }

    private void initData() {

        mLayoutManager = new SpeedyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);

        // The RecyclerView gets the ad wrapper, while list changes are signalled through
        // statusAdapter directly.
        FBNativeAdAdapterBanner fbNativeAdbanner = FBNativeAdAdapterBanner.Builder.with(FBNAtiveAds, statusAdapter).build();
        recyclerView.setAdapter(fbNativeAdbanner);
        rel_screen_loder.setVisibility(View.GONE);

        ads = new ArrayList<>();
    }

    /**
     * Marks loading: the full-screen loader for an empty list, or a null footer appended at the
     * end of a non-empty one. onPostExecute and onError undo it with the same emptiness test, so
     * the footer must still be the last item when they run.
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
     * Removes the loading marker, then reads page, total_rec and limit, which arrive as JSON
     * strings parsed to int, and appends the parsed statuses. If one of the three is missing or
     * not a number, it and those after it keep their earlier values. The statuses are still parsed
     * with those values.
     */
    private void onPostExecute(JSONObject Jobj1) {
        // Shows the button again after onRefresh hid it.
        floatingActionButton.setVisibility(View.VISIBLE);
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            int replacePos = arrayListStatus.size() - 1;
            arrayListStatus.remove(replacePos);
        }

        try {
            page = Integer.parseInt(Jobj1.getString("page"));
            total_rec = Integer.parseInt(Jobj1.getString("total_rec"));
            limit = Integer.parseInt(Jobj1.getString("limit"));

            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {
        }

        JsonParse jsonParse = new JsonParse(getActivity());
        arrayListStatus.addAll(jsonParse.parseStatus(Jobj1, page, limit));
        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);

    }

    /**
     * Undoes onPreExecute without adding items, and leaves the paging fields as they are.
     */
    private void onError() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            int replacePos = arrayListStatus.size() - 1;
            arrayListStatus.remove(replacePos);
        }
        statusAdapter.notifyDataSetChanged();
    }

    private void sendHttpRequest(String durl) {
        // Captures listClears at send time. Each callback compares it with the current value, so
        // that after a clear an older request neither adds a loading marker nor touches the list.
        final int clears = listClears;
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 50,000 milliseconds.
        client.setTimeout(50 * 1000);
        client.get(durl, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                if (clears == listClears) {
                    onPreExecute();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // A stale answer is dropped before parsing, so it cannot remove the marker set up
                // for the newer request.
                if (clears != listClears) {
                    return;
                }
                try {
                    String content = new String(response, "UTF-8");
                    // An empty or unparsable body is handled as a failed request, so onError
                    // takes away the loader or the footer placeholder added by onPreExecute.
                    if (!content.equals("")) {
                        JSONObject Jobj1 = new JSONObject(content);
                        onPostExecute(Jobj1);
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
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request fails
                if (clears == listClears) {
                    onError();
                }
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clears the list and bumps listClears before resetData, which does the same again.
        // Without a network the list stays empty.
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        if (specialMethods.isNetworkConnected()) {
            resetData();
        } else {
            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
        }
        // The spinner stops at once rather than when the answer arrives. The button stays hidden
        // until onPostExecute shows it.
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets paging to page 1 with zero totals, so scrolling and the page button stay inactive
     * until the first answer. It then clears the list and requests page 1 without checking the
     * network, which every caller in this class checks first.
     */
    void resetData() {

        page = 1;
        total_rec = 0;
        limit = 0;
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        URL = fixUrl;
        sendHttpRequest(fixUrl + "page=" + page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
