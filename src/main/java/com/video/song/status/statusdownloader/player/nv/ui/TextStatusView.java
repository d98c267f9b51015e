/*
 * Shows the text statuses passed in by intent in a swipeable pager, one status per page, with
 * buttons to step through, like, copy and share the current one. initialize fills the list and
 * builds the pager, then onCreate applies the paging state from the intent. The page listener
 * keeps position in step and calls Loopj for the next server page when the last loaded status is
 * reached; onPostExecute appends the parsed results and refreshes the adapter. A static counter on
 * MainActivity, shared with other screens, alternates banner and interstitial ads between the
 * Facebook and Google SDKs, and a delayed message to messageHandler shows each interstitial. Share
 * and copy actions also report the status id to the server through serverRequestVideoView.
 */
package com.video.song.status.statusdownloader.player.nv.ui;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentText.SingleTextFragment;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModalTextStatus;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Helper;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.JsonParse;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListenerUpdate;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SessionManager;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ThemeDataChanged;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for all nine buttons; onClick acts on the status at position,
 * so every branch relies on position being a valid index into arrayListSMS.
 */
public class TextStatusView extends AppCompatActivity implements View.OnClickListener {
    /**
     * Backing list for the pager: it starts with the statuses from the intent and only grows as
     * later pages arrive, and the adapter's count is its size.
     */
    private ArrayList<ModalTextStatus> arrayListSMS;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ImageButton ibtnfavourite, ibtnlike, ibtnpriv, ibtnnext, ibtnengigernalshare, ibtnengwhatsup, ibtnengimessanger, ibtnengcopy, ibthike;
    private TextView txtlike, txtpos, txttotal;
    private SessionManager sessionManager;
    /**
     * URL is rebuilt from fixUrl for each page request; categoryID keeps its default of "0" unless
     * the intent supplies one.
     */
    private String URL = "http://backend.example/app/api/api.php?req=statuslist&statustype=textstatus&", categoryID = "0";
    private String fixUrl = "http://backend.example/app/api/api.php?req=statuslist&statustype=textstatus&";

    /**
     * Paging state: limit is statuses per server page, page the last page asked for and total_rec
     * the server's total; all three come from the intent and are overwritten by each parsed
     * response.
     */
    private int limit = 0;
    private int page = 0;
    /**
     * Index of the status on screen, written by the page listener and read by onClick and
     * UIUpdate.
     */
    private int position = 0;
    private int total_rec = 0;

    /**
     * The handler is created when the activity is constructed, so its messages run on the main
     * thread; both delayed threads send an empty message here to trigger an interstitial.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A screen left before the delay ran out shows no ad
            if (isFinishing() || isDestroyed())
                return;
            // Even counter values pick the Google interstitial and odd ones the Facebook one, the
            // reverse of the banner choice in onCreate, so after onCreate's increment the banner
            // and the first interstitial come from different SDKs.
            if (MainActivity.FBGoogleAds % 2 == 0) {
                ShowINterstialGoogle();
            } else {
                ShowInterStialFB();
            }
        }
    };
    /**
     * Shown by onPreExecute for each page fetch and closed by onPostExecute or onError.
     */
    private ProgressDialog pDialog;


    /**
     * Adds a Facebook banner of height 50 into banner_container and starts loading it; every
     * listener callback is empty, so a failed load just leaves the container without an ad.
     */
    public void showBannerFB() {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), "" + getResources().getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        adView.loadAd();
    }

    /**
     * The Google banner view comes from the layout and is only made visible from onAdLoaded, so a
     * failed request leaves it as the layout set it.
     */
    private void ShowBannerGoogle() {
        mAdViewBottom = (AdView) findViewById(R.id.mAdViewBottom);
        final AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.e("GO", "--Google banner  onAdLoaded Bottom");
                mAdViewBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("GO", "--Google banner  onAdFailedToLoad" + errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                Log.e("GO", "--Google banner  onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.e("GO", "--Google banner  onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
                Log.e("GO", "--Google banner  onAdClosed");
            }
        });
        mAdViewBottom.loadAd(adRequest);
    }

    /**
     * Builds a fresh Google interstitial on each call and shows it through showInterstitial as
     * soon as it loads; other callbacks only log.
     */
    private void ShowINterstialGoogle() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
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
     * Checks isLoaded first, so the call does nothing when no ad is ready.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Builds a fresh Facebook interstitial on each call and shows it from onAdLoaded, so it
     * appears once loading finishes; errors are only logged.
     */
    private void ShowInterStialFB() {
        interstitialAdFB = new InterstitialAd(this, getString(R.string.fb_Interstial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("fb", "FB FULL onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("fb", "FB FULL onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("fb", "FB FULL Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("fb", "FB FULL onAdLoaded");
                interstitialAdFB.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("fb", "FB FULL  onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("fb", "FB FULL  onLoggingImpression");
            }
        });
        interstitialAdFB.loadAd();
    }

    /**
     * Kept as fields so the listener callbacks can reach the current instance; each new ad call
     * replaces the previous object.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    AdView mAdViewBottom;
    InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be set before setContentView so the inflated views pick it up.
        theme();
        setContentView(R.layout.activity_text_status_view);
        // The shared counter is advanced first, so each opening of this screen flips the networks:
        // a count of 3 becomes 4, giving a Facebook banner here and, two seconds later, a Google
        // interstitial from the handler.
        MainActivity.FBGoogleAds++;
        if (MainActivity.FBGoogleAds % 2 == 0) {
            showBannerFB();
        } else {
            ShowBannerGoogle();
        }
        // Waits two seconds off the main thread before asking for an interstitial; the message is
        // sent from finally, so an interrupted sleep still triggers the ad.
        new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                } finally {
                    messageHandler.sendEmptyMessage(0);
                }
            }
        }.start();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs before the extras are read because it creates mViewPager and fills arrayListSMS,
        // which the position code below needs; it already shows the first status because position
        // is still 0 here.
        initialize();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each paging value is read only when its key is present, so a missing key keeps the
        // field's default.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("total_rec")) {
            total_rec = getIntent().getExtras().getInt("total_rec");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("page")) {
            page = getIntent().getExtras().getInt("page");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("limit")) {
            limit = getIntent().getExtras().getInt("limit");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("categoryID")) {
            categoryID = getIntent().getExtras().getString("categoryID");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("position")) {
            // The position extra has to index into the list passed as arraystatus, or the get call
            // throws.
            position = getIntent().getExtras().getInt("position");
            UIUpdate(arrayListSMS.get(position));
        }
        // The pager moves before the listener is attached, so this first jump does not schedule an
        // ad or request a page.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // An interstitial is scheduled on pages 0, 6, 12 and so on, each time after
                // flipping the shared counter so the networks alternate.
                if (position % 6 == 0) {
                    MainActivity.FBGoogleAds++;
                    new Thread() {
                        public void run() {
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                            } finally {
                                messageHandler.sendEmptyMessage(0);
                            }
                        }
                    }.start();
                }
                // The parameter shadows the field, hence the qualified name.
                TextStatusView.this.position = position;
                // Reaching the last loaded status asks for the next page while more remain: with
                // total 95, limit 20 and page 4, 95 > 80 fetches page 5; at page 5, 95 > 100 fails
                // and no more requests are sent.
                if (TextStatusView.this.position == arrayListSMS.size() - 1) {
                    if (total_rec > limit * page) {
                        page++;
                        // fixUrl already ends with "&"; the category the list showed stays on.
                        URL = fixUrl + "category_id=" + categoryID + "&page=" + page;
                        Loopj(URL);
                    }
                }
                // Refreshes the total, position label and like text for the newly shown status.
                UIUpdate(arrayListSMS.get(TextStatusView.this.position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sets the adapter on an empty list, then copies in the arraystatus extra and notifies the
     * adapter so the pager sees the statuses; the extra must be a non-empty list because the last
     * step reads index 0.
     */
    private void initialize() {
        sessionManager = new SessionManager(this);
        arrayListSMS = new ArrayList<>();
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        arrayListSMS.addAll((ArrayList<ModalTextStatus>) getIntent().getSerializableExtra("arraystatus"));
        mSectionsPagerAdapter.notifyDataSetChanged();
        ibtnpriv = (ImageButton) findViewById(R.id.ibtnpriv);
        ibtnfavourite = (ImageButton) findViewById(R.id.ibtnfavourite);
        ibtnlike = (ImageButton) findViewById(R.id.ibtnlike);
        ibtnnext = (ImageButton) findViewById(R.id.ibtnnext);
        ibtnengigernalshare = (ImageButton) findViewById(R.id.ibtnengigernalshare);
        ibtnengwhatsup = (ImageButton) findViewById(R.id.ibtnengwhatsup);
        ibtnengimessanger = (ImageButton) findViewById(R.id.ibtnengimessanger);
        ibtnengcopy = (ImageButton) findViewById(R.id.ibtnengcopy);
        ibthike = (ImageButton) findViewById(R.id.ibthike);
        txtlike = (TextView) findViewById(R.id.txtlike);
        txtpos = (TextView) findViewById(R.id.txtpos);
        txttotal = (TextView) findViewById(R.id.txttotal);

        ibtnpriv.setOnClickListener(this);
        ibtnfavourite.setOnClickListener(this);
        ibtnlike.setOnClickListener(this);
        ibtnnext.setOnClickListener(this);
        ibtnengigernalshare.setOnClickListener(this);
        ibtnengwhatsup.setOnClickListener(this);
        ibtnengimessanger.setOnClickListener(this);
        ibtnengcopy.setOnClickListener(this);
        ibthike.setOnClickListener(this);
        UIUpdate(arrayListSMS.get(position));
    }

    /**
     * Writes tag and message under one fixed log tag.
     */
    static void showLog(String tag, String message) {
        Log.e("SingleSMSView", tag + " : " + message);
    }


    /**
     * Blocks the screen with a dialog that cannot be cancelled while a page loads.
     */
    private void onPreExecute() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * page, total_rec and limit are read in that order; if a key is missing or not a number, the
     * values parsed before it keep their new values, the rest keep their old ones, and parsing of
     * the statuses still goes ahead.
     */
    private void onPostExecute(JSONObject result) {

        if (pDialog.isShowing())
            pDialog.dismiss();
        try {
            page = Integer.parseInt(result.getString("current_page"));
            total_rec = Integer.parseInt(result.getString("total_quotes"));
            limit = Integer.parseInt(result.getString("quote_par_page"));
        } catch (Exception e) {
        }
        JsonParse jsonParse = new JsonParse(TextStatusView.this);
        // Parsed statuses are appended, never replacing earlier ones, and the adapter refresh lets
        // the pager count grow with them.
        arrayListSMS.addAll(jsonParse.parseStatus(result, page, limit));
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * A page that did not load closes the dialog and is asked for again at the last status.
     */
    private void onError() {
        if (pDialog.isShowing())
            pDialog.dismiss();
        page--;
    }

    /**
     * Fetches one page of statuses asynchronously: onStart shows the dialog, a success passes the
     * decoded JSON to onPostExecute and a failure goes to onError, which rolls the page number
     * back.
     */
    void Loopj(String Url) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(Url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                onPreExecute();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A body that is not valid JSON is handled as a failed request.
                try {
                    // The body is decoded as UTF-8 before JSON parsing.
                    String str = new String(responseBody, "UTF-8");
                    Log.e("Convert ", "decode : " + str);
                    onPostExecute(new JSONObject(str));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                onError();
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The status is read before the switch, so like and share act on the status shown when the
        // button was pressed.
        final ModalTextStatus modalSingleSMS = arrayListSMS.get(position);
        switch (v.getId()) {
            case R.id.ibtnpriv:
                // Previous only moves when not on the first page; moving the pager fires
                // onPageSelected, which updates position and the labels.
                if (position > 0) {
                    mViewPager.setCurrentItem(position - 1);
                    UIUpdate(arrayListSMS.get(position));
                }
                break;

            case R.id.ibtnnext:
                // The ViewPager ignores an index past its last page, so pressing next on the final
                // status leaves the view where it is.
                if (position <= arrayListSMS.size() - 1) {
                    mViewPager.setCurrentItem(position + 1);
                    UIUpdate(arrayListSMS.get(position));
                }

                break;
            case R.id.ibtnlike:
                // A per-status preference named "LIKED" plus the id toggles between 0 and 1, and
                // the count in the model moves with it: a view count of "12" becomes "13" on like
                // and goes back to "12" on unlike.
                if (sessionManager.getIntPreferences("LIKED" + modalSingleSMS.getId(), 0) == 0) {
                    sessionManager.setIntPreferences("LIKED" + modalSingleSMS.getId(), 1);
                    // Liking also loads the server's view-status request for this id in an
                    // off-screen WebView; unliking sends nothing to the server.
                    WebView webobj = new WebView(getApplicationContext());
                    webobj.loadUrl("http://backend.example/app/api/api.php?req=viewstatus&id=" + modalSingleSMS.getId());
                    // The label is computed from the old count plus one before the model is
                    // updated two lines below.
                    txtlike.setText((Integer.parseInt(modalSingleSMS.getView().toString()) + 1) + " likes");
                    Toast toast = Toast.makeText(getApplicationContext(), "Thanks for Liked this Status", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    modalSingleSMS.setView("" + (Integer.parseInt(modalSingleSMS.getView().toString()) + 1));
                    arrayListSMS.set(position, modalSingleSMS);
                } else {
                    sessionManager.setIntPreferences("LIKED" + modalSingleSMS.getId(), 0);
                    txtlike.setText((Integer.parseInt(modalSingleSMS.getView().toString()) - 1) + " likes");
                    modalSingleSMS.setView("" + (Integer.parseInt(modalSingleSMS.getView().toString()) - 1));
                    arrayListSMS.set(position, modalSingleSMS);
                }
                setLike(modalSingleSMS.getId());
                break;
            case R.id.ibtnengigernalshare:
                // A throwaway TextView turns the HTML status into plain text for the share extra.
                final TextView txtsms = new TextView(TextStatusView.this);
                txtsms.setText(Html.fromHtml(arrayListSMS.get(position).getTextstatus()));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, txtsms.getText().toString());
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                // The share is reported to the server with this status id once the chooser has
                // been started.
                serverRequestVideoView("http://backend.example/app/api/api.php?req=sharestatus&statustype=textstatus&id=" + arrayListSMS.get(position).getId());
                break;
            case R.id.ibtnfavourite:
                break;
            case R.id.ibtnengwhatsup:
                final TextView txtsms1 = new TextView(TextStatusView.this);
                txtsms1.setText(Html.fromHtml(arrayListSMS.get(position).getTextstatus()));
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, txtsms1.getText().toString());
                sharingIntent.setType("text/plain");
                // Setting a package sends the text straight to that one messaging app; if it is
                // not installed, startActivity throws ActivityNotFoundException and a toast asks
                // the user to install it.
                sharingIntent.setPackage("com.whatsapp");
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(sharingIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Please Install WhatsApp", Toast.LENGTH_SHORT).show();
                }
                // The share is reported to the server whether or not the app was found.
                serverRequestVideoView("http://backend.example/app/api/api.php?req=sharestatus&statustype=textstatus&id=" + arrayListSMS.get(position).getId());
                break;

            case R.id.ibtnengimessanger:
                final TextView txtsms2 = new TextView(TextStatusView.this);
                txtsms2.setText(Html.fromHtml(arrayListSMS.get(position).getTextstatus()));

                Intent sharingIntentfb = new Intent();
                sharingIntentfb.setAction(Intent.ACTION_SEND);
                sharingIntentfb.putExtra(Intent.EXTRA_TEXT, txtsms2.getText().toString());
                sharingIntentfb.setType("text/plain");
                // Same direct-share pattern as above, aimed at a different messenger package.
                sharingIntentfb.setPackage("com.facebook.orca");
                try {
                    startActivity(sharingIntentfb);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Please Install Facebook Messenger", Toast.LENGTH_SHORT).show();
                }
                serverRequestVideoView("http://backend.example/app/api/api.php?req=sharestatus&statustype=textstatus&id=" + arrayListSMS.get(position).getId());
                break;

            case R.id.ibtnengcopy:
                final TextView textView = new TextView(TextStatusView.this);
                textView.setText(textView.getText().toString());
                // Below Honeycomb the legacy android.text ClipboardManager is used; from Honeycomb
                // onward the status is copied with its HTML markup removed, as a plain-text clip
                // labelled "label".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(textView.getText().toString());
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("label",
                            Html.fromHtml(arrayListSMS.get(position).getTextstatus())));
                }
                Toast toast = Toast.makeText(getApplicationContext(), "Copied Status Succesfully", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Copying counts as a share and is reported to the server the same way.
                serverRequestVideoView("http://backend.example/app/api/api.php?req=sharestatus&statustype=textstatus&id=" + arrayListSMS.get(position).getId());
                break;


            // Same direct-share pattern, aimed at a third messenger package.
            case R.id.ibthike:
                final TextView txtsmsHike = new TextView(TextStatusView.this);
                txtsmsHike.setText(Html.fromHtml(arrayListSMS.get(position).getTextstatus()));
                Intent hikeintent = new Intent();
                hikeintent.setAction(Intent.ACTION_SEND);
                hikeintent.putExtra(Intent.EXTRA_TEXT, txtsmsHike.getText().toString());
                hikeintent.setType("text/plain");
                hikeintent.setPackage("com.bsb.hike");
                try {
                    startActivity(hikeintent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Please Install Hike Messenger", Toast.LENGTH_SHORT).show();
                }
                serverRequestVideoView("http://backend.example/app/api/api.php?req=sharestatus&statustype=textstatus&id=" + arrayListSMS.get(position).getId());
                break;
        }
    }

    void UIUpdate(ModalTextStatus modalSingleSMS) {
        // The total comes from total_rec and the position label from the status's own getS_count
        // field rather than the pager index, so the shown number depends on what the server sent.
        txttotal.setText("" + total_rec);
        txtpos.setText("" + modalSingleSMS.getS_count());
        txtlike.setText(modalSingleSMS.getView() + " Liked");
        setLike(modalSingleSMS.getId());
        setFavouriteIcon(modalSingleSMS.getId());

    }

    void setFavouriteIcon(String smsId) {
    }

    void setLike(String id) {
        sessionManager.getIntPreferences("LIKED" + id, 0);
    }


    /**
     * Builds a fresh SingleTextFragment from the status text for each page;
     * FragmentStatePagerAdapter keeps only nearby fragments alive and saves the state of the rest,
     * and getCount follows arrayListSMS, so appended statuses appear after notifyDataSetChanged.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return SingleTextFragment.newInstance(arrayListSMS.get(position).getTextstatus());
        }

        @Override
        public int getCount() {
            return arrayListSMS.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages carry no titles.
            return "";
        }
    }

    //theme setting
    private SharedPreferences sharedPreferences;
    private int theme;

    /**
     * Reads the saved theme number from the "VALUES" preferences, defaulting to 3, and hands it to
     * ThemeDataChanged; onCreate calls this before inflating the layout.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        ThemeDataChanged.settingTheme(this, theme);    }

    /**
     * Reports an action to the server: it logs the URL, sends the request only when Helper reports
     * a network, and does nothing with the reply beyond logging it; any exception thrown while
     * sending is caught here so the share itself goes on.
     */
    public void serverRequestVideoView(String finalURL) {
        try {
            if (finalURL != "") {
                Helper.getInstance().customeLog("REGISTER", finalURL);
                if (Helper.getInstance().isNetworkAvailable(this))
                    RequestHandlerUpdate.getInstance().makeRequest(finalURL, new RequestListenerUpdate() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                            if (response.toString() != "") {
                                try {
                                    // A response without the "sucess" key only prints a stack
                                    // trace.
                                    response.getString("sucess");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            }
        } catch (Exception e) {
        }
    }
}
