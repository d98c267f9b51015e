/*
 * Shows popular image statuses in a two-column grid and loads them one page at a time from a web
 * API. onCreateView asks for page 1, and the scroll listener asks for later pages while the
 * server's total count is greater than limit times page. Each request goes through
 * sendHttpRequest. Its callbacks first call onPreExecute to show a loader or a footer, then
 * onPostExecute or onError to remove it. onPostExecute also copies page, total_rec and limit from
 * the reply. Swipe refresh, the refresh button and the page-picker dialog all clear the list and
 * raise listClears, so replies to older requests are ignored.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.video.song.status.statusdownloader.player.nv.Adapter.DpImagesStatusAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.EndlessRecyclerOnScrollListener;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.JsonParse;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SpecialMethods;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularDpImagesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_CATEGORYID = "cid";
    private static final int ITEMS_PER_AD = 8;
    /**
     * Address of the last page requested, built as fixUrl plus a "page=" parameter; fixUrl stays
     * the base every request is built from.
     */
    private String URL = "http://statusapi.example/api/api.php?req=popularstatus&statustype=imagestatus&";
    private String fixUrl = "http://statusapi.example/api/api.php?req=popularstatus&statustype=imagestatus&";
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private SpecialMethods specialMethods;
    private DpImagesStatusAdapter statusAdapter;
    private ArrayList<Object> arrayListStatus;
    private RelativeLayout rel_screen_loder;
    private Button btnRefresh;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AlertDialog levelDialog;
    /**
     * Paging state from the latest reply, starting as 1, 0, 0 and put back to those values by
     * resetData; onLoadMore and the page picker both read these values.
     */
    private int page = 1;
    private int total_rec = 0;
    private int limit = 0;
    private FloatingActionButton floatingActionButton;
    private CoordinatorLayout main_content;
    private ArrayList<Integer> ads;
    private int lastAdsCheckpoint = 0;
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;
    private Animation animFadein;
    private String activityType = "";

    public PopularDpImagesFragment() {
    }

    public static PopularDpImagesFragment newInstance(String sectionNumber) {
        PopularDpImagesFragment fragment = new PopularDpImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public static PopularDpImagesFragment newInstance(String sectionNumber, String cid) {
        PopularDpImagesFragment fragment = new PopularDpImagesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_latest_popular, container, false);

        initObject(rootView);
        initData();
        // Both addresses are set back to the base query each time the view is created, so the
        // first request always starts from the plain base plus page 1.
        fixUrl = "http://statusapi.example/api/api.php?req=popularstatus&statustype=imagestatus&";
        URL = "http://statusapi.example/api/api.php?req=popularstatus&statustype=imagestatus&";
        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(fixUrl + "page=1");
        }
        // The scroll listener is given the same grid manager the list uses, so it can tell when
        // the last rows come into view.
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Loads more only while rows remain on the server: with total_rec 45 and limit 20,
                // page 2 gives 45 > 40 and page 3 is requested, while page 3 gives 45 > 60, which
                // is false, so loading stops.
                if (total_rec > (limit * page)) {
                    page = page + 1;
                    URL = fixUrl + "page=" + page;
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {
            }
        });
        btnRefresh.setOnClickListener(new RefreshButtonClickListener());
        floatingActionButton.setOnClickListener(new PageSelectClickListener());
        // Pull-to-refresh is switched on or off once, based on the connection state at the moment
        // the view is created.
        if (specialMethods.isNetworkConnected()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        // Setup refresh listener which triggers new data loading
        swipeRefreshLayout.setOnRefreshListener(this);
        // Make sure the refresh indicator is not shown initially
        swipeRefreshLayout.post(new RefreshStopRunnable());

        return rootView;
    }

    private void initObject(View rootView) {
        arrayListStatus = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        statusAdapter = new DpImagesStatusAdapter(getActivity(), arrayListStatus);
        rel_screen_loder = (RelativeLayout) rootView.findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(getActivity());
        btnRefresh = (Button) rootView.findViewById(R.id.btnRefresh);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);
        main_content = (CoordinatorLayout) rootView.findViewById(R.id.main_content);
        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
    }

    private void initData() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSpanSizeLookup(new SpanSizeLookupImpl());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);
        rel_screen_loder.setVisibility(View.GONE);
        ads = new ArrayList<>();
    }

    /**
     * Called from onStart. On an empty list it shows the full-screen loader; otherwise it appends
     * a null item that the adapter and SpanSizeLookupImpl treat as the loading footer, which the
     * later onPostExecute or onError removes.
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
     * Undoes onPreExecute in the same way: it hides the loader if the list is still empty,
     * otherwise it drops the footer, which is the last item. It then appends the parsed rows.
     */
    private void onPostExecute(JSONObject jsonObject) {

        floatingActionButton.setVisibility(View.VISIBLE);
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        try {
            // The server sends these numbers as strings; if any is missing or not numeric, the
            // catch keeps the earlier paging values and parsing of the rows still goes ahead.
            page = Integer.parseInt(jsonObject.getString("page"));
            total_rec = Integer.parseInt(jsonObject.getString("total_rec"));
            limit = Integer.parseInt(jsonObject.getString("limit"));
            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {
        }
        JsonParse jsonParse = new JsonParse(getActivity());
        // Rows are appended after the existing ones, so pages loaded by scrolling build up in
        // order.
        arrayListStatus.addAll(jsonParse.parseStatus(jsonObject, page, limit));
        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }

    /**
     * On a failed request, the loader is hidden when the list is empty. Otherwise the trailing
     * item, the loading footer, is removed.
     */
    private void onError() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        statusAdapter.notifyDataSetChanged();

    }

    private void sendHttpRequest(String URL) {
        // Records the clear count at send time; each callback compares it with the current count
        // so that a reply arriving after a clear neither adds a footer nor removes an item from
        // the new list.
        final int clears = listClears;
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout value is in milliseconds, so 50000 is 50 seconds.
        client.setTimeout(50000);
        client.get(URL, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
                if (clears == listClears) {
                    onPreExecute();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (clears != listClears) {
                    return;
                }
                try {
                    String s = new String(response, "UTF-8");
                    // An empty body or invalid JSON is handled as a failed request, so onError
                    // takes away the loader or the footer added in onPreExecute.
                    if (!s.equals("")) {
                        JSONObject jsonObject = new JSONObject(s);
                        onPostExecute(jsonObject);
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
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The list is emptied before the network check, so with no connection the grid stays empty and
     * the floating button stays hidden until a later load succeeds.
     */
    @Override
    public void onRefresh() {
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        if (specialMethods.isNetworkConnected()) {
            resetData();
        } else {
            Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);

    }

    /**
     * Clears the paging state and the list, tells the adapter before the request starts, then
     * requests the first page again.
     */
    void resetData() {
        page = 1;
        total_rec = 0;
        limit = 0;
        // With the list empty, the following onPreExecute shows the full-screen loader instead of
        // adding a footer.
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        URL = fixUrl;
        sendHttpRequest(fixUrl + "page=" + page);
    }

    class SpanSizeLookupImpl extends GridLayoutManager.SpanSizeLookup {

        // The loading footer (null item) spans the full row
        @Override
        public int getSpanSize(int position) {
            // Returns 2 for the null footer so it fills the whole row; the value matches the span
            // count of 2 set in initData.
            if (arrayListStatus.get(position) != null) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    class RefreshStopRunnable implements Runnable {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    class RefreshButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (specialMethods.isNetworkConnected()) {
                resetData();
            } else {
                Toast.makeText(getActivity(), "No Network Present", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class PageSelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Before the first successful reply both values are 0, so no dialog is shown and no
            // division by zero can happen.
            if (total_rec > 0 && limit > 0) {
                // Number of pages is the total divided by the page size, rounded up: with
                // total_rec 45 and limit 20 this gives 2.25, which becomes 3 and lists "Page 1" to
                // "Page 3".
                double f_value = Double.parseDouble("" + total_rec)
                        / Double.parseDouble("" + limit);
                int s_value = (int) Math.ceil(f_value);
                CharSequence[] cs = new CharSequence[s_value];
                for (int i = 0; i < s_value; i++) {
                    cs[i] = "Page " + (i + 1);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(" Go to Page ");
                // The dialog's items are numbered from 0 while pages start at 1, so page - 1
                // pre-selects the current page.
                builder.setSingleChoiceItems(cs, page - 1, new PageChoiceClickListener());
                levelDialog = builder.create();
                levelDialog.show();
            }
        }

        class PageChoiceClickListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Turns the chosen index back into a page number, so item 0 requests page 1.
                URL = fixUrl + "page=" + (item + 1);
                page = item + 1;
                Log.e("url", "" + URL);
                // Clearing and raising listClears stops replies still pending from earlier
                // scrolling from being added to the newly chosen page.
                arrayListStatus.clear();
                listClears++;
                lastAdsCheckpoint = 0;
                statusAdapter.notifyDataSetChanged();
                if (specialMethods.isNetworkConnected()) {
                    sendHttpRequest(URL);
                }
                // The dialog closes even without a connection; in that case the list stays empty
                // and nothing is requested.
                levelDialog.dismiss();
            }
        }
    }
}
