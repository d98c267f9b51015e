/*
 * Shows a paged, endlessly scrolling list of text statuses for one category, fetched as JSON over
 * HTTP. onCreate reads the category from the intent, appends it to the base request URL and sends
 * page 1; later pages come from the scroll listener or the page-picker dialog, and a swipe or
 * button refresh restarts at page 1. sendHttpRequest routes each answer through onPreExecute, then
 * onPostExecute or onError, which share arrayListStatus with the adapter and update page, limit
 * and total_rec. Each path that clears the list increments listClears so that answers to earlier
 * requests are discarded. An interstitial ad is loaded at creation and shown as soon as it loads.
 */
package com.video.song.status.statusdownloader.player.nv.ui.categoryActiv;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.video.song.status.statusdownloader.player.nv.Adapter.FBNativeAdAdapterBanner;
import com.video.song.status.statusdownloader.player.nv.Adapter.TextStatusAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.EndlessRecyclerOnScrollListener;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.JsonParse;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SpecialMethods;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SpeedyLinearLayoutManager;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ThemeDataChanged;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TextStatusActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_CATEGORYID = "cid";
    String FBNAtiveAds;
    private RecyclerView recyclerView;
    private ArrayList<Object> arrayListStatus;
    private TextStatusAdapter statusAdapter;
    private LinearLayoutManager mLayoutManager;
    private SpecialMethods specialMethods;
    private Button btnRefresh;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout rel_screen_loder;

    /**
     * Holds the URL of the most recent request; onCreate appends the category and each page
     * request rebuilds it from fixUrl.
     */
    private String URL = "http://statusapi.example/app/api/api.php?req=statuslist&statustype=textstatus&";
    /**
     * fixUrl keeps the base plus category_id and never a page parameter, so page URLs are always
     * built from it rather than from URL.
     */
    private String activityType = "", catid = "", catname = "", fixUrl = "http://statusapi.example/app/api/api.php?req=statuslist&statustype=textstatus&";

    /**
     * Handed to the adapter after every successful response through setAds.
     */
    private ArrayList<Integer> ads;
    private static final int ITEMS_PER_AD = 8;
    private int lastAdsCheckpoint = 0;
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;
    private FloatingActionButton floatingActionButton;
    /**
     * Paging state copied from each JSON answer; all three start at zero or one, so no further
     * page is requested before the first answer arrives.
     */
    private int limit = 0, page = 1, total_rec = 0;
    private AlertDialog levelDialog;
    InterstitialAd mInterstitialAd;
    private CoordinatorLayout main_content;
    private Animation animFadein;
    private int theme;
    private SharedPreferences sharedPreferences;

    /**
     * Builds and loads a new interstitial each time it runs; the listener shows it from
     * onAdLoaded, so it appears as soon as loading finishes, and the other callbacks only log.
     */
    private void ShowINterstialGoogle() {

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("go", "Google Full Fail :" + i);
            }

            @Override
            public void onAdOpened() {
                Log.e("go", "Google Full onAdOpened::::::L");
            }

            @Override
            public void onAdClicked() {
                Log.e("go", "Google Full onAdClicked::::::L");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("go", "Google Full onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.e("go", "Google Full onAdClosed");
            }

        });
    }


    /**
     * Shows the ad only when isLoaded reports true, so a call before loading completes does
     * nothing.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved theme is applied before setContentView inflates the layout.
        theme();
        setContentView(R.layout.activity_text_status);
        FBNAtiveAds = getResources().getString(R.string.fb_native);
        ShowINterstialGoogle();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initObject();
        initData();
        // Both extras are optional; when absent, catid and catname stay empty strings and the
        // request carries an empty category_id.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catid")) {
            catid = getIntent().getExtras().getString("catid");//category id
        }
        // The viewer opened from a row asks for its next page in the same category
        statusAdapter.setCategoryID(catid);

        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("catname")) {
            catname = getIntent().getExtras().getString("catname");//category name
        }


        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(catname);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // catid must already be read here, because both URLs get the category appended exactly
        // once before the first request.
        fixUrl = fixUrl + "category_id=" + catid + "&";
        URL = URL + "category_id=" + catid + "&";
        if (specialMethods.isNetworkConnected()) {
            sendHttpRequest(URL);
        }
        recyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Loads another page only while records remain past the current one: with
                // total_rec 45 and limit 10, page 4 passes (45 > 40) and requests page 5, then
                // page 5 fails (45 > 50 is false) and loading stops.
                if (total_rec > limit * page) {
                    page = page + 1;
                    URL = fixUrl + "page=" + page;
                    if (specialMethods.isNetworkConnected()) {
                        sendHttpRequest(URL);
                    } else {
                        Toast.makeText(TextStatusActivity.this, "No Network Present", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {

            }
        });
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (specialMethods.isNetworkConnected()) {
                    resetData();
                } else {
                    Toast.makeText(TextStatusActivity.this, "No Network Present", Toast.LENGTH_SHORT).show();
                }

            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (total_rec > 0 && limit > 0) {
                    // Rounds up so a partial last page still gets an entry: 45 records at a limit
                    // of 10 give ceil(4.5) = 5 entries, "Page 1" to "Page 5".
                    int total_pages = (int) Math.ceil(Double.parseDouble("" + total_rec) / Double.parseDouble("" + limit));
                    CharSequence[] pages = new CharSequence[total_pages];
                    for (int i = 0; i < total_pages; i++) {
                        pages[i] = "Page " + (i + 1);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(TextStatusActivity.this);
                    builder.setTitle(" Go to Page ");
                    // list entries are zero-based while page is one-based
                    builder.setSingleChoiceItems(pages, page - 1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Choosing an entry replaces the list with that page only;
                            // incrementing listClears drops any answer still pending for an
                            // earlier page, and when offline the list is left empty.
                            URL = fixUrl + "page=" + (item + 1);
                            page = item + 1;
                            Log.e("url", "" + URL);
                            arrayListStatus.clear();
                            listClears++;
                            lastAdsCheckpoint = 0;
                            statusAdapter.notifyDataSetChanged();
                            if (specialMethods.isNetworkConnected()) {
                                sendHttpRequest(URL);
                            }
                            levelDialog.dismiss();
                        }
                    });
                    levelDialog = builder.create();
                    levelDialog.show();
                }
            }
        });
        // The swipe gesture is enabled or disabled once, from the connection state at creation.
        if (specialMethods.isNetworkConnected()) {
            swipeRefreshLayout.setEnabled(true);
        } else {
            swipeRefreshLayout.setEnabled(false);
        }
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posted so the spinner is reset after the layout has been attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Creates the shared list and binds it to the adapter; both are used by every later request
     * callback, so this must run before initData and any request.
     */
    private void initObject() {

        arrayListStatus = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        statusAdapter = new TextStatusAdapter(this, arrayListStatus);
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

        // The RecyclerView shows the banner wrapper built around statusAdapter, while the rest of
        // the class edits arrayListStatus and notifies statusAdapter directly.
        FBNativeAdAdapterBanner adapter = FBNativeAdAdapterBanner.Builder.with(FBNAtiveAds, statusAdapter).build();
        mLayoutManager = new SpeedyLinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        rel_screen_loder.setVisibility(View.GONE);
        ads = new ArrayList<Integer>();

    }

    /**
     * On an empty list the full-screen loader is shown; otherwise a null entry is appended as the
     * loading row at the end, which onPostExecute or onError later removes.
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
     * Undoes onPreExecute first by hiding the loader or removing the trailing null, so the new
     * rows are appended after the real items only.
     */
    private void onPostExecute(JSONObject j) {
        floatingActionButton.setVisibility(View.GONE);

        if (arrayListStatus.size() == 0) {
            rel_screen_loder.setVisibility(View.GONE);
        } else {
            arrayListStatus.remove(arrayListStatus.size() - 1);
        }
        try {


            // If any of these fields is missing or not numeric, the catch leaves the remaining
            // paging values as they were and the list is still parsed.
            page = Integer.parseInt(j.getString("page"));
            total_rec = Integer.parseInt(j.getString("total_rec"));
            limit = Integer.parseInt(j.getString("limit"));
            statusAdapter.setTotalRecord(total_rec);
            statusAdapter.setPage(page);
            statusAdapter.setLimit(limit);
        } catch (Exception e) {

        }
        JsonParse mp = new JsonParse(this);
        // Parsing uses the page and limit just read, so the rows are built with the values from
        // this answer.
        ArrayList<Object> arrayList = mp.parseStatus(j, page, limit);
        arrayListStatus.addAll(arrayList);

        statusAdapter.notifyDataSetChanged();
        statusAdapter.setAds(ads);


    }

    /**
     * Mirrors the first half of onPostExecute: it hides the loader or removes the trailing null
     * row and adds no data.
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
        // Snapshot of the clear counter; each callback compares it with listClears so an answer to
        // a request sent before a refresh or page jump never touches the new list.
        final int clears = listClears;
        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, here 50 seconds, and a new client is created for every
        // request.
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
                // called when the request succeeds
                if (clears != listClears) {
                    return;
                }
                try {
                    String str = new String(response, "UTF-8");
                    // An empty or unparsable body skips onPostExecute and its paging updates, and
                    // is handled as a failed request.
                    if (!str.equals("")) {
                        onPostExecute(new JSONObject(str));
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
            public void onRetry(int retryNo) {
                // called when request is retried
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request fails
                if (clears == listClears) {
                    onError();
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        // Clears the list and increments listClears even when offline, in which case the list
        // stays empty and only the message is shown.
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        if (specialMethods.isNetworkConnected()) {
            resetData();
        } else {
            Toast.makeText(TextStatusActivity.this, "No Network Present", Toast.LENGTH_SHORT).show();
        }
        // The spinner is stopped at once; progress is shown by the loader or loading row instead.
        swipeRefreshLayout.setRefreshing(false);
        floatingActionButton.setVisibility(View.INVISIBLE);

    }

    /**
     * Returns paging to its start values, so onLoadMore cannot request further pages until the new
     * first-page answer sets limit and total_rec again.
     */
    void resetData() {
        page = 1;
        total_rec = 0;
        limit = 0;
        arrayListStatus.clear();
        listClears++;
        lastAdsCheckpoint = 0;
        statusAdapter.notifyDataSetChanged();
        // Restores the URL without a page parameter, so the request fetches the server's default
        // page.
        URL = fixUrl;
        sendHttpRequest(URL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        // Falls back to 3 when no theme has been saved under that key.
        theme = sharedPreferences.getInt("THEME", 3);
        ThemeDataChanged.settingTheme(this, theme);
    }

}
