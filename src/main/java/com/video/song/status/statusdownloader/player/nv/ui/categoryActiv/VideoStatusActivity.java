/*
 * Shows a paged, sortable list of video statuses for one category taken from the launching intent,
 * fetched as JSON from a feed API. onCreate reads the category and wires a RecyclerView whose
 * VideoListAdapter is wrapped in a native-ad adapter. It ends by calling toggleSorting, which
 * clears the list and requests the first page, and the endless scroll listener then asks for later
 * pages by adding a page number to fixUrl. Each request gets its own ServerResponseListener, which
 * appends parsed items to the shared modelVideoListList. The two sort buttons change
 * current_sorting and rerun toggleSorting, and a full-screen ad is loaded on create and shown once
 * it arrives.
 */
package com.video.song.status.statusdownloader.player.nv.ui.categoryActiv;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.video.song.status.statusdownloader.player.nv.Adapter.FBNativeAdAdapter;
import com.video.song.status.statusdownloader.player.nv.Adapter.VideoListAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.EndlessRecyclerOnScrollListener;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Helper;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate4;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListener4;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ThemeDataChanged;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Utility;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoStatusActivity extends AppCompatActivity {
    /**
     * Holds the address most recently sent; onLoadMore rebuilds it from fixUrl plus a page
     * parameter.
     */
    private String URL = "http://media-feed.example/feed/api/api.php?req=statuslist&statustype=videostatus";
    /**
     * fixUrl is the address for the current category and sort without a page number, so every
     * later page reuses the current sort.
     */
    private String catid = "", catname = "", fixUrl = "http://media-feed.example/feed/api/api.php?req=statuslist&statustype=videostatus";
    /**
     * limit, page and total_rec are overwritten from each response and drive the more-pages test
     * in onLoadMore; before the first response all are zero, so that test (0 > 0) fails and
     * scrolling requests nothing.
     */
    private int limit = 0;
    /**
     * Backing list shared by the adapter, serverRequest and the response listener; while a later
     * page loads it ends with a null placeholder row.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    /**
     * Counts the clears of the list; an answer to a request sent before the last clear is dropped.
     */
    private int listClears = 0;
    private VideoListAdapter videoListAdapter;
    private RecyclerView category_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private String order_by = "created_at", order_by_type = "desc";
    private int page = 0;
    RelativeLayout rel_screen_loder;
    /**
     * The four sort codes; current_sorting holds one of them and toggleSorting maps it to the
     * server's order code.
     */
    private int sort_created_at_asc = 2, sort_created_at_desc = 1, sort_download_asc = 4, sort_download_desc = 3;
    private int total_rec = 0, current_sorting;
    LinearLayout layoutSortByDownload, layoutSortByNewAndOld;
    TextView txtSortDownload, txtSortNewAndOld;
    ImageView imgArrowDownload, imgArrowNewAndOld;
    private SharedPreferences sharedPreferences;
    private int theme;
    /**
     * Last direction picked on each button, so the next click on the same button flips it;
     * last_sort_id_download starts at 0, which matches neither download code, so the first
     * download click picks descending.
     */
    private int last_sort_id_download, last_sort_in_created_at;

    /**
     * Native ad placement id read from resources in onCreate and handed to FBNativeAdAdapter.
     */
    private String FBNAtiveAds;
    InterstitialAd mInterstitialAd;

    /**
     * Shows the interstitial only once it has finished loading; onAdLoaded calls this, so the ad
     * appears as soon as it arrives.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Creates and loads a new interstitial on each call; the listener is attached after loadAd,
     * and every callback except onAdLoaded only logs.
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
                Log.e("go", "Google Full Fail :" + errorCode);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the stored theme choice is applied before the layout is
        // inflated.
        theme();
        setContentView(R.layout.activity_video_status);
        ShowINterstialGoogle();
        FBNAtiveAds = this.getResources().getString(R.string.fb_native);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // catid and catname stay "" when the intent lacks these extras; catname becomes the
        // toolbar title.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catid"))
                catid = getIntent().getExtras().getString("catid");
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catname"))
                catname = getIntent().getExtras().getString("catname");
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(catname);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener());

        rel_screen_loder = (RelativeLayout) findViewById(R.id.rel_screen_loder);
        // The category id is URL-encoded before going into the query; both addresses are replaced
        // again by toggleSorting at the end of onCreate, which adds the sort parameter.
        fixUrl = "http://media-feed.example/feed/api/api.php?req=statuslist&statustype=videostatus&category_id=" + encodeParam(catid);
        URL = "http://media-feed.example/feed/api/api.php?req=statuslist&statustype=videostatus&category_id=" + encodeParam(catid);
        category_recycler_view = (RecyclerView) findViewById(R.id.category_recycler_view);
        category_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        category_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(VideoStatusActivity.this, modelVideoListList);
        // The native-ad wrapper is what the RecyclerView shows, while the activity keeps the inner
        // VideoListAdapter to signal data changes.
        FBNativeAdAdapter adapter = FBNativeAdAdapter.Builder.with(FBNAtiveAds, videoListAdapter).build();
        category_recycler_view.setAdapter(adapter);

        category_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Asks for the next page only while the server reports more records than pages
                // received times page size: with total_rec 45 and limit 20, page 2 gives 45 > 40
                // and requests page 3; after page 3, 45 > 60 fails and loading stops.
                if (total_rec > limit * page) {
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int firstVisibleItem) {

            }
        });
        videoListAdapter.notifyDataSetChanged();
        // Start sorted newest first; toggleSorting reads current_sorting and sends the first
        // request, so these must be set before it runs.
        current_sorting = sort_created_at_desc;
        last_sort_in_created_at = sort_created_at_desc;

        layoutSortByDownload = (LinearLayout) findViewById(R.id.layoutSortByDownload);
        layoutSortByNewAndOld = (LinearLayout) findViewById(R.id.layoutSortByNewAndOld);
        txtSortDownload = (TextView) findViewById(R.id.txtSortDownload);
        txtSortNewAndOld = (TextView) findViewById(R.id.txtSortNewAndOld);
        imgArrowDownload = (ImageView) findViewById(R.id.imgArrowDownload);
        imgArrowNewAndOld = (ImageView) findViewById(R.id.imgArrowNewAndOld);

        layoutSortByDownload.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(VideoStatusActivity.this));
        layoutSortByNewAndOld.setBackgroundResource(Utility.getClickableBGBorderLessIfGreaterThen21(VideoStatusActivity.this));
        // Must come after the six sort views above are found, since toggleSorting recolours them.
        toggleSorting();
        layoutSortByDownload.setOnClickListener(new DownloadSortClickListener(VideoStatusActivity.this));
        layoutSortByNewAndOld.setOnClickListener(new NewAndOldSortClickListener(VideoStatusActivity.this));
    }

    /**
     * Applies current_sorting: marks the chosen button active, flips its arrow with scaleY (1 for
     * descending, -1 for ascending), picks the order code sent as the "shorting" parameter, then
     * restarts the list from the first page.
     */
    private void toggleSorting() {
        int activeColor = Color.parseColor("#152227"), inActiveColor = Color.parseColor("#9fa4a6");
        txtSortDownload.setTextColor(inActiveColor);
        txtSortNewAndOld.setTextColor(inActiveColor);

        if (current_sorting == sort_download_desc) {
            txtSortDownload.setTextColor(activeColor);
            imgArrowDownload.setColorFilter(activeColor);
            imgArrowDownload.setScaleY(1f);
            txtSortNewAndOld.setTextColor(inActiveColor);
            imgArrowNewAndOld.setColorFilter(inActiveColor);
            order_by = "POD";
            order_by_type = "desc";
            Toast.makeText(VideoStatusActivity.this, "Most popular", Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_download_asc) {
            txtSortDownload.setTextColor(activeColor);
            imgArrowDownload.setColorFilter(activeColor);
            imgArrowDownload.setScaleY(-1f);
            txtSortNewAndOld.setTextColor(inActiveColor);
            imgArrowNewAndOld.setColorFilter(inActiveColor);
            order_by = "POA";
            order_by_type = "asc";
            Toast.makeText(VideoStatusActivity.this, "Least popular", Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_created_at_desc) {
            txtSortNewAndOld.setText("New to Old");
            txtSortNewAndOld.setTextColor(activeColor);
            imgArrowNewAndOld.setColorFilter(activeColor);
            imgArrowNewAndOld.setScaleY(1f);
            txtSortDownload.setTextColor(inActiveColor);
            imgArrowDownload.setColorFilter(inActiveColor);
            order_by = "NO";
            order_by_type = "desc";
            Toast.makeText(VideoStatusActivity.this, "New to Old", Toast.LENGTH_SHORT).show();
        } else if (current_sorting == sort_created_at_asc) {
            txtSortNewAndOld.setText("Old to New");
            txtSortNewAndOld.setTextColor(activeColor);
            imgArrowNewAndOld.setColorFilter(activeColor);
            imgArrowNewAndOld.setScaleY(-1f);
            txtSortDownload.setTextColor(inActiveColor);
            imgArrowDownload.setColorFilter(inActiveColor);
            order_by = "ON";
            order_by_type = "asc";
            Toast.makeText(VideoStatusActivity.this, "Old to New", Toast.LENGTH_SHORT).show();
        }
        // Clearing and bumping listClears before the new request makes any reply still pending for
        // the old sort get dropped, so old items never mix into the new order; the empty list also
        // makes serverRequest show the full-screen loader rather than a placeholder row.
        modelVideoListList.clear();
        listClears++;
        videoListAdapter.notifyDataSetChanged();
        fixUrl = "http://media-feed.example/feed/api/api.php?req=statuslist&statustype=videostatus&category_id=" + encodeParam(catid) + "&shorting=" + order_by;
        URL = "http://media-feed.example/feed/api/api.php?req=statuslist&statustype=videostatus&category_id=" + encodeParam(catid) + "&shorting=" + order_by;
        serverRequest(URL);
    }

    /**
     * Returns null for null input and "" if UTF-8 encoding were unsupported; otherwise the
     * form-encoded value.
     */
    private static String encodeParam(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Sends at most one request per call, and only when the Helper network check passes; with no
     * network nothing is shown and the list stays as it is.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            boolean check = Helper.getInstance().isNetworkAvailable(VideoStatusActivity.this);
            if (check) {
                // An empty list means a first page, shown with the full-screen loader; otherwise a
                // null row is appended, which onSuccess removes again as the last item.
                if (modelVideoListList.size() == 0) {
                    rel_screen_loder.setVisibility(rel_screen_loder.VISIBLE);
                } else {
                    // placeholder item while the next page loads
                    modelVideoListList.add(null);
                }
                videoListAdapter.notifyDataSetChanged();

                // A new listener per request, so each one captures listClears as it is at send
                // time.
                RequestHandlerUpdate4.getInstance().makeRequest(URL, new ServerResponseListener());
            }
        }
    }


    /**
     * Handles one reply: returns at once if the list was cleared after its request was sent,
     * otherwise undoes the loading indicator set by serverRequest, reads page, total_rec and
     * limit, and appends one ModelVideoList per element of "data".
     */
    class ServerResponseListener implements RequestListener4 {
        private final int clears = listClears;

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            if (clears != listClears) {
                return;
            }
            // Mirrors serverRequest: an empty list means the loader was shown, a non-empty one
            // ends with the null placeholder.
            if (modelVideoListList.size() == 0) {
                rel_screen_loder.setVisibility(rel_screen_loder.GONE);
            } else {
                modelVideoListList.remove(modelVideoListList.size() - 1);
            }
            Helper.getInstance().customeLog("Res ", response.toString());
            if (!response.equals("")) {
                try {
                    JSONObject root = new JSONObject(response);
                    // The three counters arrive as strings; a missing key or non-numeric value
                    // throws and is caught below, leaving the list unchanged with the placeholder
                    // already removed.
                    page = Integer.parseInt(root.getString("page"));
                    total_rec = Integer.parseInt(root.getString("total_rec"));
                    limit = Integer.parseInt(root.getString("limit"));
                    if (root.has("data")) {
                        JSONArray childArray = new JSONArray();
                        if (root.has("data")) {
                            childArray = root.getJSONArray("data");
                        }
                        ArrayList<ModelVideoList> modelvideoArrayList = new ArrayList<>();
                        for (int y = 0; y < childArray.length(); y++) {
                            ModelVideoList modelVideoList = new ModelVideoList();
                            JSONObject jsonObjectsub = childArray.getJSONObject(y);
                            // Each field defaults to "" when its key is absent, so the setters
                            // below always receive a string.
                            String id = "", name = "", imgurl = "", videourl = "", tag = "", downloads = "", view = "", share = "", status = "", datetime = "";
                            if (jsonObjectsub.has("id"))
                                id = jsonObjectsub.getString("id");
                            if (jsonObjectsub.has("name"))
                                name = jsonObjectsub.getString("name");
                            if (jsonObjectsub.has("imgurl"))
                                imgurl = jsonObjectsub.getString("imgurl");
                            if (jsonObjectsub.has("videourl"))
                                videourl = jsonObjectsub.getString("videourl");
                            if (jsonObjectsub.has("tag"))
                                tag = jsonObjectsub.getString("tag");
                            if (jsonObjectsub.has("downloads"))
                                downloads = jsonObjectsub.getString("downloads");
                            if (jsonObjectsub.has("view"))
                                view = jsonObjectsub.getString("view");
                            if (jsonObjectsub.has("share"))
                                share = jsonObjectsub.getString("share");
                            if (jsonObjectsub.has("status"))
                                status = jsonObjectsub.getString("status");
                            if (jsonObjectsub.has("datetime"))
                                datetime = jsonObjectsub.getString("datetime");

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

                            modelvideoArrayList.add(modelVideoList);
                        }
                        // Items are collected locally and added in one step, followed by a single
                        // notify.
                        modelVideoListList.addAll(modelvideoArrayList);
                        videoListAdapter.notifyDataSetChanged();
                        // The toast appears only when the list is still empty after the add,
                        // meaning the first page had no items; an empty later page adds nothing
                        // and shows no toast.
                        if (modelVideoListList.isEmpty()) {
                            Toast.makeText(VideoStatusActivity.this, "No record found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Date button: if the last date sort was descending it picks ascending, else descending,
     * remembers the choice and reloads, so every click flips the order and restarts from page one.
     */
    class NewAndOldSortClickListener implements View.OnClickListener {
        final private VideoStatusActivity activity;

        NewAndOldSortClickListener(VideoStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (activity.last_sort_in_created_at == activity.sort_created_at_desc)
                activity.current_sorting = activity.sort_created_at_asc;
            else
                activity.current_sorting = activity.sort_created_at_desc;

            activity.last_sort_in_created_at = activity.current_sorting;
            activity.toggleSorting();
        }
    }

    /**
     * Download button works the same way; the first click after launch gives descending because
     * last_sort_id_download starts at 0.
     */
    class DownloadSortClickListener implements View.OnClickListener {

        final private VideoStatusActivity activity;

        DownloadSortClickListener(VideoStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            if (activity.last_sort_id_download == activity.sort_download_desc)
                activity.current_sorting = activity.sort_download_asc;
            else
                activity.current_sorting = activity.sort_download_desc;

            activity.last_sort_id_download = activity.current_sorting;
            activity.toggleSorting();
        }
    }

    /**
     * The toolbar up arrow closes the activity.
     */
    class NavigationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            VideoStatusActivity.this.finish();
        }
    }

    /**
     * Returns true when ConnectivityManager reports any active network info.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Reads "THEME" from the private "VALUES" preferences, defaulting to 3, keeps it in theme and
     * passes it to ThemeDataChanged.settingTheme.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        ThemeDataChanged.settingTheme(VideoStatusActivity.this, theme);
    }
}
