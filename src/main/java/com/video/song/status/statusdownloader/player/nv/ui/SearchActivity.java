/*
 * Shows a paged list of video statuses that match a search text passed in the launching intent.
 * onCreate applies the saved theme, builds the toolbar and list, and fetches the first page. The
 * endless scroll listener fetches further pages while the server's total exceeds limit times page.
 * serverRequest and ResponseListener share modelVideoListList: before a request the loader or a
 * null footer row is shown, and the response removes it before appending parsed items. page, limit
 * and total_rec come from each response and decide whether another fetch happens.
 */
package com.video.song.status.statusdownloader.player.nv.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.video.song.status.statusdownloader.player.nv.Adapter.VideoListAdapter;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.EndlessRecyclerOnScrollListener;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Helper;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate4;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListener4;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ThemeDataChanged;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    /**
     * URL holds the address of the next request and fixUrl the search address without a page
     * parameter; onCreate replaces both initial values.
     */
    private String URL = "http://api.statusclips.example/api/api.php?req=searchstatus&statustype=videostatus";
    private String fixUrl = "http://api.statusclips.example/api/api.php?req=searchstatus&statustype=videostatus";
    /**
     * limit, page and total_rec are overwritten from every response; while all are zero,
     * onLoadMore's test 0 > 0 fails, so no extra page is requested before the first response
     * arrives.
     */
    private int limit = 0;
    /**
     * Backing list shared with the adapter; while a later page loads, its last entry is a null
     * placeholder that the response removes again.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<>();
    private int page = 0;
    private int total_rec = 0;

    private RecyclerView search_recycler_view;
    private VideoListAdapter videoListAdapter;
    private LinearLayoutManager mLayoutManager;

    private SharedPreferences sharedPreferences;
    private int theme;
    RelativeLayout rel_screen_loder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        theme();
        setContentView(R.layout.activity_search);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setTitle(getIntent().getStringExtra("searchtext"));
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener());

        rel_screen_loder = (RelativeLayout) findViewById(R.id.rel_screen_loder);

        // The search text is URL encoded, so spaces, '&' or '%' in it reach the server as typed.
        fixUrl = "http://api.statusclips.example/api/api.php?req=searchstatus&statustype=videostatus&tag=" + Uri.encode(getIntent().getStringExtra("searchtext"));
        // URL and fixUrl start equal; only URL later gets "&page=N" appended, so fixUrl must stay
        // free of a page parameter.
        URL = "http://api.statusclips.example/api/api.php?req=searchstatus&statustype=videostatus&tag=" + Uri.encode(getIntent().getStringExtra("searchtext"));

        search_recycler_view = (RecyclerView) findViewById(R.id.search_recycler_view);
        search_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        search_recycler_view.setLayoutManager(mLayoutManager);
        videoListAdapter = new VideoListAdapter(this, modelVideoListList);
        search_recycler_view.setAdapter(videoListAdapter);

        search_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // The page number comes from the server, not from current_page; e.g. limit 20 and
                // total_rec 45: after page 1, 45 > 20 requests page 2; after page 2, 45 > 40
                // requests page 3; after page 3, 45 > 60 fails and loading stops.
                if (total_rec > (limit * page)) {
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int first_visible) {

            }
        });

        // The first request carries no page parameter, leaving the first page's choice to the
        // server.
        serverRequest(URL);

        // The list is still empty here, because the response arrives later through
        // ResponseListener.
        videoListAdapter.notifyDataSetChanged();
    }   // On Create

    //Navigation Back
    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }   // NavigationClickListener

    public void serverRequest(final String addURL) {
        if (addURL != "") {
            Helper.getInstance().customeLog("Restorent", addURL);
            // Without a network the method returns without showing a loader, placeholder or
            // message.
            if (Helper.getInstance().isNetworkAvailable(SearchActivity.this)) {
                // An empty list means a first load, shown by the full-screen loader; otherwise a
                // null row is appended as a loading footer, which the adapter must accept.
                if (modelVideoListList.size() == 0) {
                    rel_screen_loder.setVisibility(rel_screen_loder.VISIBLE);
                } else {
                    modelVideoListList.add(null);
                }
                videoListAdapter.notifyDataSetChanged();
                // The result is handled by ResponseListener, which relies on the loader or
                // placeholder added just above.
                RequestHandlerUpdate4.getInstance().makeRequest(addURL, new ResponseListener());
            }
        }
    }   // SERVER REQ

    class ResponseListener implements RequestListener4 {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            // Mirrors serverRequest: an empty list means the loader was shown, otherwise the last
            // entry is the null placeholder and is removed before new items are added.
            if (modelVideoListList.size() == 0) {
                rel_screen_loder.setVisibility(rel_screen_loder.GONE);
            } else {
                modelVideoListList.remove(modelVideoListList.size() - 1);
            }
            Helper.getInstance().customeLog("Res ", response.toString());
            // An empty body is not parsed.
            if (!response.equals("")) {
                try {
                    JSONObject mainObj = new JSONObject(response);

                    // The counters arrive as strings and are parsed one by one; if a later one
                    // fails to parse, or the data array is malformed, the ones already set keep
                    // their new values, which then steer onLoadMore.
                    page = Integer.parseInt(mainObj.getString("page"));
                    total_rec = Integer.parseInt(mainObj.getString("total_rec"));
                    limit = Integer.parseInt(mainObj.getString("limit"));

                    if (mainObj.has("data")) {
                        JSONArray data = new JSONArray();
                        if (mainObj.has("data")) {
                            data = mainObj.getJSONArray("data");
                        }

                        // Items collect in tempList and are appended only after the whole array
                        // parses, so a JSONException part way adds nothing from this page.
                        ArrayList<ModelVideoList> tempList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            ModelVideoList modelVideoList = new ModelVideoList();

                            JSONObject catObj = data.getJSONObject(i);
                            // Any key missing from an item leaves that field as an empty string
                            // rather than null.
                            String id = "",
                                    name = "",
                                    imgurl = "",
                                    videourl = "",
                                    tag = "",
                                    downloads = "",
                                    view = "",
                                    share = "",
                                    status = "",
                                    datetime = "";

                            if (catObj.has("id")) {
                                id = catObj.getString("id");
                            }
                            if (catObj.has("name")) {
                                name = catObj.getString("name");
                            }
                            if (catObj.has("imgurl")) {
                                imgurl = catObj.getString("imgurl");
                            }
                            if (catObj.has("videourl")) {
                                videourl = catObj.getString("videourl");
                            }
                            if (catObj.has("tag")) {
                                tag = catObj.getString("tag");
                            }
                            if (catObj.has("downloads")) {
                                downloads = catObj.getString("downloads");
                            }
                            if (catObj.has("view")) {
                                view = catObj.getString("view");
                            }
                            if (catObj.has("share")) {
                                share = catObj.getString("share");
                            }
                            if (catObj.has("status")) {
                                status = catObj.getString("status");
                            }
                            if (catObj.has("datetime")) {
                                datetime = catObj.getString("datetime");
                            }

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

                            tempList.add(modelVideoList);
                        }
                        // Appending after the placeholder was removed keeps the new items directly
                        // after the earlier ones.
                        modelVideoListList.addAll(tempList);
                        videoListAdapter.notifyDataSetChanged();

                        // The message appears only when the whole list is still empty, which in
                        // practice means the first page returned no items.
                        if (modelVideoListList.isEmpty()) {
                            Toast.makeText(SearchActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                        }
                    }   // data
                } catch (JSONException | NumberFormatException e) {
                    // A parse failure is only printed; the loader or placeholder was already
                    // removed above, so the list simply stays as it was.
                    e.printStackTrace();
                }
            }
        }
    }   // ResponseListener

    /**
     * Returns true when the system reports an active network, without checking that it can reach
     * the server.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Reads the int "THEME" from the private "VALUES" preferences, defaulting to 3, and hands it
     * to ThemeDataChanged.settingTheme; onCreate calls this before any view is inflated.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        com.video.song.status.statusdownloader.player.nv.staticDataUtils.ThemeDataChanged.settingTheme(this, theme);
    }   // Theme
}
