/*
 * Shows a paged list of text statuses fetched from a web API in a RecyclerView whose adapter is
 * built by FBNativeAdAdapterBanner from the status adapter. Every load goes through
 * sendHttpRequest: onStart calls onPreExecute to show a loader or a trailing null row, and success
 * or failure then calls onPostExecute or onError to undo it, with onPostExecute also appending the
 * parsed rows. The server's page, limit and total_rec are kept in fields that drive endless
 * scrolling and the page dialog opened by the floating button. Swipe refresh, the retry button and
 * picking a page all clear the list and bump listClears, so answers to requests sent before the
 * clear are dropped.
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

public class LatestTextFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_CATEGORYID = "cid";
    private static final int ITEMS_PER_AD = 8;
    /**
     * Last URL requested by scrolling or the page dialog; fixUrl is the base that a "page=N"
     * parameter is appended to.
     */
    private String URL = "http://service.example/api/api.php?req=statuslist&statustype=textstatus&";
    private CoordinatorLayout main_content;
    private ArrayList<Object> arrayListStatus;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout rel_screen_loder;
    private SpecialMethods specialMethods;
    private Button btnRefresh;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextStatusAdapter statusAdapter;
    private AlertDialog levelDialog;
    private String activityType = "";
    private String fixUrl = "http://service.example/api/api.php?req=statuslist&statustype=textstatus&";
    private FloatingActionButton floatingActionButton;
    private Animation animFadein;
    private ArrayList<Integer> ads;
    private int lastAdsCheckpoint = 0;
    // Counts the clears of the list; an answer to a request sent before the last clear is dropped.
    private int listClears = 0;
    /**
     * Paging state from the last server answer: page is 1-based, limit is rows per page, total_rec
     * is the total row count.
     */
    private int limit = 0, page = 1, total_rec = 0;
    /**
     * Read from R.string.fb_native in initObject and handed to the FBNativeAdAdapterBanner builder
     * in initData.
     */
    String FBNAtiveAds;

    /**
     * Stores the section number in the argument bundle, which the framework keeps when it
     * re-creates the fragment.
     */
    public static LatestTextFragment newInstance(String sectionNumber) {
        LatestTextFragment fragment = new LatestTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public static LatestTextFragment newInstance(String sectionNumber, String categoryId) {
        LatestTextFragment fragment = new LatestTextFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_latest_popular, container, false);
    // initObject must run first, because initData reads recyclerView, statusAdapter and
    // rel_screen_loder, which initObject creates.
    initObject(rootView);
    initData();

    //url builder
    this.fixUrl = "http://service.example/api/api.php?req=statuslist&statustype=textstatus&";
    this.URL = "http://service.example/api/api.php?req=statuslist&statustype=textstatus&";

    // Without a network nothing is requested at startup, and the retry button must start the first
    // load.
    if (specialMethods.isNetworkConnected()) {
    // The first load asks for page 1, the field's starting value, as resetData does.
    sendHttpRequest(fixUrl + "page=" + page);
    }

    recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
    @Override
    public void onLoadMore(int current_page) {
    // current_page from the listener is ignored in favour of the page field. Example: total_rec 45
    // and limit 10 at page 4 gives 45 > 40, so page 5 is requested; at page 5, 45 > 50 fails.
    // Before any answer both are 0, so no load starts.
    if (total_rec > limit * (page)) {
    // page is raised before the answer arrives; onPostExecute then sets it to the server's value.
    page = page + 1;
    URL = fixUrl + "page=" + page;
    if (specialMethods.isNetworkConnected()) {
    sendHttpRequest(URL);
    } else
    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();

    }
    Log.d("SSSSSSSS", (total_rec >= limit * (page + 1)) + "");
    }

    @Override
    public void onFirstVisibleItem(int currnetFirstVisibleItem) {

    }
    });
    btnRefresh.setOnClickListener(new RetryClickListener());
    floatingActionButton.setOnClickListener(new PageChooserClickListener());

    // Swipe-to-refresh is enabled only if a network was present when the view was created; this is
    // not checked again later.
    if (specialMethods.isNetworkConnected())
    swipeRefreshLayout.setEnabled(true);
    else
    swipeRefreshLayout.setEnabled(false);


    swipeRefreshLayout.setOnRefreshListener(this);
    // Posted so it runs after the view is attached, stopping any refresh spinner left showing.
    swipeRefreshLayout.post(new RefreshDoneRunnable());
    return rootView;
    }

    private void initData() {
    mLayoutManager = new SpeedyLinearLayoutManager(getActivity());

    recyclerView.setLayoutManager(mLayoutManager);
    // The RecyclerView is given the adapter built from statusAdapter, not statusAdapter itself,
    // while the rest of the code notifies statusAdapter directly.
    FBNativeAdAdapterBanner instance = FBNativeAdAdapterBanner.Builder.with(FBNAtiveAds, statusAdapter).build();
    recyclerView.setAdapter(instance);
    rel_screen_loder.setVisibility(View.GONE);
    ads = new ArrayList<Integer>();


    }

    private void initObject(View rootView) {
    FBNAtiveAds = getResources().getString(R.string.fb_native);
    // This list is handed to the status adapter; every load appends to it and every reset clears
    // it.
    arrayListStatus = new ArrayList<Object>();
    recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
    statusAdapter = new TextStatusAdapter(getActivity(), arrayListStatus);
    rel_screen_loder = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);
    specialMethods = new SpecialMethods(getActivity());

    btnRefresh = (Button) rootView.findViewById(R.id.btnRefresh);
    swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
    floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
    floatingActionButton.setVisibility(View.VISIBLE);
    main_content = (CoordinatorLayout) rootView.findViewById(R.id.main_content);
    animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

    }

    /**
     * Runs when a request starts. An empty list means a first page, shown with the full-screen
     * loader; otherwise a null entry is appended as the last row. Each call must be matched by
     * exactly one onPostExecute or onError, which hides that loader or removes that trailing null.
     */
    private void onPreExecute() {
    if (arrayListStatus.size() == 0)
    rel_screen_loder.setVisibility(View.VISIBLE);
    else
    arrayListStatus.add(null);
    statusAdapter.notifyDataSetChanged();

    }

    private void onPostExecute(JSONObject jsonObject) {

    floatingActionButton.setVisibility(View.VISIBLE);
    // The same size test as onPreExecute picks the undo step: size 0 means no null was added.
    if (arrayListStatus.size() == 0)
    rel_screen_loder.setVisibility(View.GONE);
    else

    arrayListStatus.remove(arrayListStatus.size() - 1);


    try {

    // Parsing stops at the first missing or non-numeric field, so fields before it are updated and
    // the rest keep their old values.
    page = Integer.parseInt(jsonObject.getString("page"));
    total_rec = Integer.parseInt(jsonObject.getString("total_rec"));
    limit = Integer.parseInt(jsonObject.getString("limit"));
    statusAdapter.setTotalRecord(total_rec);
    statusAdapter.setPage(page);
    statusAdapter.setLimit(limit);
    } catch (Exception e) {
    }

    JsonParse parse = new JsonParse(getActivity());

    // Rows are parsed with the page and limit just read, then appended after the rows already
    // shown, so scrolling builds one growing list.
    ArrayList<Object> statuslist = parse.parseStatus(jsonObject, page, limit);
    arrayListStatus.addAll(statuslist);

    statusAdapter.notifyDataSetChanged();
    statusAdapter.setAds(ads);

    }

    /**
     * Undoes onPreExecute for a failed request: hides the loader when the list was empty, otherwise
     * removes the trailing null placeholder.
     */
    private void onError() {

    if (arrayListStatus.size() == 0) {
    rel_screen_loder.setVisibility(View.GONE);
    } else {
    arrayListStatus.remove(arrayListStatus.size() - 1);

    }
    statusAdapter.notifyDataSetChanged();

    }

    @Override
        public void onDestroy() {
        super.onDestroy();
        }

    /**
     * Sends an asynchronous GET with a 50 second timeout and routes its callbacks to onPreExecute,
     * onPostExecute and onError. clears records listClears at send time, and each callback
     * compares it with the current value. Example: a page 3 request is sent at listClears 2, then
     * a swipe refresh raises it to 4, so when page 3 arrives 2 != 4 and it neither adds a
     * placeholder nor appends rows.
     */
    private void sendHttpRequest(String finalDataURL) {
    final int clears = listClears;
    AsyncHttpClient client = new AsyncHttpClient();
    client.setTimeout(50000);
    client.get(finalDataURL, new AsyncHttpResponseHandler() {
    @Override
    public void onStart() {
    if (clears == listClears)
    LatestTextFragment.this.onPreExecute();
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
    if (clears != listClears)
    return;
    try {
    // UTF-8 support is required of every Java runtime, so the encoding catch below does not
    // trigger in practice.
    String str = new String(bytes, "UTF-8");
    // An empty or unparsable body is handled as a failed request, so onError undoes onStart.
    if (!str.equals("")) {
    LatestTextFragment.this.onPostExecute(new JSONObject(str));
    } else
    LatestTextFragment.this.onError();
    } catch (UnsupportedEncodingException e) {
    e.printStackTrace();
    } catch (JSONException e) {
    e.printStackTrace();
    LatestTextFragment.this.onError();
    }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    // A stale failure is ignored just like a stale success.
    if (clears == listClears)
    LatestTextFragment.this.onError();

    }

    @Override
    public void onRetry(int retryNo) {
    // called when request is retried
    }
    });
    }

    /**
     * The list is cleared and the counter bumped here and again in resetData; without a network
     * the list stays empty. The spinner stops at once rather than after the load, and the floating
     * button stays hidden until onPostExecute shows it again.
     */
    @Override
    public void onRefresh() {
    arrayListStatus.clear();
    listClears++;
    lastAdsCheckpoint = 0;
    statusAdapter.notifyDataSetChanged();
    if (specialMethods.isNetworkConnected())
    resetData();
    else
    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
    swipeRefreshLayout.setRefreshing(false);
    floatingActionButton.setVisibility(View.INVISIBLE);
    }

    class RefreshDoneRunnable implements Runnable {
    public void run() {
        swipeRefreshLayout.setRefreshing(false);
    }
    }


    /**
     * Retry resets only when a network is present; resetData clears the list itself.
     */
    class RetryClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    if (specialMethods.isNetworkConnected())
    resetData();
    else
    Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
    }
    }

    /**
     * Returns to page 1 with total_rec and limit at 0, which keeps onLoadMore's test false until
     * the first answer. The counter is bumped before page 1 is requested, so answers to earlier
     * requests are already stale.
     */
    void resetData() {
    page = 1;
    total_rec = 0;
    limit = 0;
    arrayListStatus.clear();
    listClears++;
    lastAdsCheckpoint = 0;
    statusAdapter.notifyDataSetChanged();
    // URL keeps the bare base here, with no page parameter.
    URL = fixUrl;
    sendHttpRequest(fixUrl + "page=" + page);

    }

    /**
     * Opens a single-choice dialog listing every page the server reported, with the current page
     * checked.
     */
    class PageChooserClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {

    if (total_rec > 0 && limit > 0) {
    // Page count is total_rec / limit rounded up, e.g. 45 records at 10 per page give 5 pages.
    // Without a page size the division would give Infinity, so no dialog is offered then.
    Double value = Math.ceil(Double.parseDouble(total_rec + "") / Double.parseDouble(limit + ""));
    // One label per page, numbered from 1: 5 pages give Page 1 to Page 5.
    CharSequence[] options = new CharSequence[value.intValue()];
    for (int i = 0; i < value.intValue(); i++) {
    options[i] = "Page " + (i + 1);
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(" Go to Page ");
    // The preselected index is zero-based, so page - 1 marks the current page.
    builder.setSingleChoiceItems(options, page - 1, new PageSelectedListener());
    // Kept in a field so PageSelectedListener can dismiss it after a choice.
    levelDialog = builder.create();
    levelDialog.show();
    }

    }

    /**
     * which is the zero-based row picked, so row 2 requests page 3.
     */
    class PageSelectedListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {

    URL = fixUrl + "page=" + (which + 1);
    // page holds the chosen page, 1-based like the request; the next onPostExecute overwrites it
    // with the server's value.
    page = which + 1;
    Log.e("url", URL + "");
    // Clearing and bumping the counter before the new request drops rows of the page being left if
    // they are still loading.
    arrayListStatus.clear();
    listClears++;
    lastAdsCheckpoint = 0;
    statusAdapter.notifyDataSetChanged();
    // Without a network no request is sent and the list stays empty until a refresh or retry.
    if (specialMethods.isNetworkConnected())
    sendHttpRequest(URL);
    levelDialog.dismiss();
    }
    }
    }
}
