/*
 * Shows a two-column grid of image statuses for one category, fetched page by page from a web API,
 * and also loads a full-screen ad that is shown as soon as it arrives. Every fetch goes through
 * sendHttpRequest. Its onStart calls onPreExecute, which shows a loader or a footer placeholder. A
 * parsed reply goes to onPostExecute, which removes the placeholder, stores the paging numbers and
 * appends the items. A failed reply goes to onError, which only removes the placeholder. Infinite
 * scroll, swipe-to-refresh, the refresh button and the page dialog all change the shared paging
 * state and list, and the listClears counter keeps stale replies out of a newly cleared list.
 */
package com.video.song.status.statusdownloader.player.nv.ui.categoryActiv;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.video.song.status.statusdownloader.player.nv.Adapter.DpImagesStatusAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.EndlessRecyclerOnScrollListener;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.JsonParse;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SpecialMethods;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ThemeDataChanged;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DPImagesStatusActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_CATEGORYID = "cid";

    /**
     * Address of the latest request. onCreate replaces it with the category address, and the
     * scroll listener and page dialog append "page=N" to fixUrl to build it.
     */
    private String URL = "http://api.example/status/api/api.php?req=statuslist&statustype=imagestatus&";
    private int theme;
    private SharedPreferences sharedPreferences;
    private ArrayList<Object> arrayListStatus;
    private RecyclerView recyclerView;
    private DpImagesStatusAdapter statusAdapter;
    private RelativeLayout rel_screen_loder;
    private SpecialMethods specialMethods;
    private Button btnRefresh;
    private CoordinatorLayout main_content;
    private Animation animFadein;
    private FloatingActionButton floatingActionButton;
    private AlertDialog levelDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridLayoutManager gridLayoutManager;
    private ArrayList<Integer> ads;
    private String activityType = "";
    private String catid = "";
    private String catname = "";
    /**
     * Category base address ending in "&", so "page=N" can be appended directly. resetData
     * requests it as is, leaving the page choice to the server.
     */
    private String fixUrl = "http://api.example/status/api/api.php?req=statuslist&statustype=imagestatus&";
    private int lastAdsCheckpoint = 0;
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;
    private static final int ITEMS_PER_AD = 8;

    /**
     * Paging numbers from the last parsed reply. They stay zero until then, so onLoadMore's test
     * (0 > 0) fails and no next page is requested before the first answer.
     */
    private int limit = 0;
    private int page = 1;
    private int total_rec = 0;

    InterstitialAd mInterstitialAd;

    /**
     * Creates a new interstitial, starts loading it, and shows it from onAdLoaded once it has
     * loaded. The other callbacks only log.
     */
    private void ShowINterstialGoogle() {

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("go", "Google Full Fail :" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                Log.e("go", "Google Full onAdOpened::::::L");
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                Log.e("go", "Google Full onAdClicked::::::L");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.e("go", "Google Full onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.e("go", "Google Full onAdClosed");
            }
        });


    }

    public void showInterstitial() {

        // Guard for the case where the ad has not finished loading, in which nothing is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // theme() runs first so its setting is in place before the layout is inflated.
        theme();
        setContentView(R.layout.activity_dpimages_status);

        ShowINterstialGoogle();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Missing extras leave catid and catname as empty strings, which gives an empty title and
        // an empty category_id in the request address.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catid")) {
            catid = getIntent().getExtras().getString("catid");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catname")) {
            catname = getIntent().getExtras().getString("catname");
        }

        // getSupportActionBar returns the toolbar set on the line above, so it is not null here.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(catname);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener());

        // initObject must come before initData, because initData hands the recyclerView and
        // statusAdapter created there to the grid layout manager.
        initObject();
        initData();
        // The viewer opened from a cell asks for its next page in the same category
        statusAdapter.setCategoryID(catid);

        fixUrl = "http://api.example/status/api/api.php?req=statuslist&statustype=imagestatus&category_id=" + catid + "&";
        URL = "http://api.example/status/api/api.php?req=statuslist&statustype=imagestatus&category_id=" + catid + "&";

        // When offline at start, nothing is loaded until the refresh button is pressed or a swipe
        // happens.
        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }

        /**************************scroll listner*****************/
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Asks for a next page only while the reported total exceeds what the loaded pages
                // cover. With total_rec 45 and limit 20: page 1 gives 45 > 20, so page 2 loads;
                // page 2 gives 45 > 40, so page 3 loads; page 3 gives 45 > 60, which is false, so
                // scrolling fetches nothing more.
                if (total_rec > (limit * page)) {
                    page = page + 1;
                    URL = fixUrl + "page=" + page;
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(DPImagesStatusActivity.this, "No Network Present", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFirstVisibleItem(int position) {
            }
        });
        btnRefresh.setOnClickListener(new RefreshButtonListener());

        floatingActionButton.setOnClickListener(new FabClickListener());

                /*******************check network or not for refresh*********************************/
        if (specialMethods.isNetworkConnected()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so it runs after the view is laid out, clearing any refreshing indicator left
        // showing.
        swipeRefreshLayout.post(new RefreshDoneRunnable());

    }

        /*******************************initialise object**********************************************/
    private void initObject() {
        // This same list object is given to the adapter and changed in place here, so each add,
        // remove or clear below is followed by notifyDataSetChanged.
        arrayListStatus = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        statusAdapter = new DpImagesStatusAdapter(this, arrayListStatus);
        rel_screen_loder = (RelativeLayout) findViewById(R.id.rel_screen_loder);
        specialMethods = new SpecialMethods(this);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.GONE);
        main_content = (CoordinatorLayout) findViewById(R.id.main_content);
        animFadein = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    }

private void initData() {
        // Two spans per row. GridSpanSizeLookup gives status cells one span each and null
        // placeholders the full row.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(statusAdapter);
        // The full-screen loader stays hidden until onPreExecute shows it for a first page.
        rel_screen_loder.setVisibility(View.GONE);
        ads = new ArrayList<Integer>();
    }

    /**
     * With an empty list the full-screen loader is shown. Otherwise a null entry is appended as a
     * loading footer, which onPostExecute or onError later removes from the end.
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
     * Undoes onPreExecute first: it hides the loader when the list is empty, or else removes the
     * trailing null footer.
     */
    private void onPostExecute(JSONObject response) {
        floatingActionButton.setVisibility(View.GONE);
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);

        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }

        // Missing or non-numeric paging fields are swallowed, which keeps the previous page, total
        // and limit; items are still parsed with those values.
        try {
            page = Integer.parseInt(response.getString("page"));
            total_rec = Integer.parseInt(response.getString("total_rec"));
            limit = Integer.parseInt(response.getString("limit"));

            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {
        }

        JsonParse jsonParse = new JsonParse(DPImagesStatusActivity.this);
        // Parsed items are appended after the existing ones, so infinite scroll grows the list
        // rather than replacing it.
        final ArrayList<Object> mList = jsonParse.parseStatus(response, page, limit);
        arrayListStatus.addAll(mList);

        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);
    }

    /**
     * Reverses onPreExecute in the same way as onPostExecute but adds no items, so the list stays
     * as it was before the request.
     */
    private void onError() {
        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        statusAdapter.notifyDataSetChanged();
    }

    private void sendHttpRequest(final String URL) {
        // Takes a snapshot of the clear counter at send time; each callback compares it against
        // the current value to tell whether the list was cleared meanwhile.
        final int clears = listClears;

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 50000 ms, i.e. 50 seconds.
        client.setTimeout(50000);
        client.get(URL, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // A request made stale by a clear adds no loader or footer, so it cannot put a
                // placeholder into the new list.
                if (clears == listClears) {
                    onPreExecute();
                }
                Log.e("REQUESTEDURL", "" + URL);
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Drops a reply to a request sent before the last clear. Otherwise items from an
                // old page would mix into the new list, and a placeholder the new request owns
                // would be removed.
                if (clears != listClears) {
                    return;
                }
                String response_Succ = null;
                try {
                    // An empty body or malformed JSON is handled as a failed request, so onError
                    // takes away the loader or footer set in onPreExecute.
                    response_Succ = new String(response, "UTF-8");
                    if (!response_Succ.equals("")) {
                        JSONObject responseObj = new JSONObject(response_Succ);
                        onPostExecute(responseObj);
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
                // Same staleness check as onSuccess, so a late failure does not remove the new
                // request's loader or footer.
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
        // Clearing and bumping listClears here drops any reply still in flight. resetData then
        // clears and bumps again before it requests the base address.
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        if (specialMethods.isNetworkConnected()) {
            resetData();
        } else {
            Toast.makeText(DPImagesStatusActivity.this, "No Network Present", Toast.LENGTH_SHORT).show();
        }
        // The swipe spinner stops at once; progress is then shown by the loader that onPreExecute
        // displays for the empty list.
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);
    }

    class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // A null entry is the loading footer and spans both columns; any status item takes one
            // column.
            return (arrayListStatus.get(position) != null ? 1 : 2);
        }
    }

    class NavigationClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            DPImagesStatusActivity.this.finish();
        }
    }

    class FabClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // No dialog opens before a reply has supplied a positive total and limit, which also
            // keeps the division below finite.
            if (total_rec > 0 && limit > 0) {
                // Page count rounds up, e.g. 45 records at 20 per page give ceil(2.25) = 3
                // entries; a limit of 0 would make the division infinite.
                int total_page = (int) Math.ceil(Double.parseDouble("" + total_rec) / Double.parseDouble("" + limit));
                CharSequence[] levels = new CharSequence[total_page];

                for (int i = 0; i < levels.length; i++) {
                    levels[i] = "Page " + (i + 1);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(DPImagesStatusActivity.this);
                builder.setTitle(" Go to Page ");
                // The dialog index is zero-based, so page - 1 preselects the current page.
                builder.setSingleChoiceItems(levels, (page - 1), new PageSelectListener());

                levelDialog = builder.create();
                levelDialog.show();
            }
        }

        class PageSelectListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based row, so row 0 requests page=1.
                URL = fixUrl + "page=" + (which + 1);
                // The page just requested; onPostExecute overwrites it with the server's page once
                // the response parses.
                page = which + 1;
                Log.e("url", "" + URL);
                // The chosen page replaces the list instead of being appended. Bumping listClears
                // drops replies to earlier requests.
                arrayListStatus.clear();
                listClears++;
                lastAdsCheckpoint = 0;
                statusAdapter.notifyDataSetChanged();
                if (specialMethods.isNetworkConnected()) {
                    sendHttpRequest(URL);
                }
                levelDialog.dismiss();
            }
        }
    }

    /**
     * Posted from onCreate to turn off the swipe indicator after layout.
     */
    class RefreshDoneRunnable implements Runnable{
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    class RefreshButtonListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {

            // Offline, it only shows a toast and leaves the list and paging state untouched.
            if (specialMethods.isNetworkConnected()) {
                resetData();
            } else {
                Toast.makeText(DPImagesStatusActivity.this,"No Network Present", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Zeroing the paging numbers blocks onLoadMore and the page dialog until the new first reply
     * arrives. Clearing the list makes onPreExecute show the full-screen loader.
     */
    void resetData() {
        page = 1;
        total_rec = 0;
        limit = 0;
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        // Requests the base address without a page parameter.
        URL = fixUrl;
        sendHttpRequest(URL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the theme number from the "VALUES" preferences under "THEME", using 3 when it is
     * absent, and passes it to ThemeDataChanged.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        ThemeDataChanged.settingTheme(DPImagesStatusActivity.this, theme);
    }
}
