/*
 * Shows a swipeable pager of status images passed in by intent and lets the user share, download,
 * open or like the image on screen. It also pulls further pages of images from a status API as the
 * user reaches the last loaded one. The field position is the index of the shown item:
 * onPageSelected updates it, and the button handlers, setDownloadImage and each DownloadFile read
 * it. Share clicks use an image already saved under Status/DP Images on external storage;
 * otherwise they start a DownloadFile and leave the chosen target in imageAction for its
 * onPostExecute. Google and Facebook banner and interstitial ads take turns, driven by the shared
 * counter MainActivity.FBGoogleAds and a main-thread Handler posted to after a two-second delay.
 */
package com.video.song.status.statusdownloader.player.nv.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentDPImage.SingleDPIMAGEFragment;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModalTextStatus;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.DPImageStorage;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.DPSharingImage;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Helper;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.JsonParse;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListenerUpdate;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SessionManager;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SingleMediaScanner;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ThemeDataChanged;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the one click listener for all ten buttons wired in initialize, telling them apart by
 * view id in onClick.
 */
public class DPImagesView extends AppCompatActivity implements View.OnClickListener {

    private ImageButton ibtnengwhatsup, ibtnengimessanger, ibfacebook, ibtnengigernalshare, ibtnpriv, ibtnnext, ibtnfavourite, ibtnlike, imgdownload, imgdownloadview;
    /**
     * Items backing the pager, first filled from the "arraystatus" intent extra and extended by
     * each loaded page; the adapter's page count is always this list's size.
     */
    private ArrayList<ModalTextStatus> arrayListSMS;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TextView txtpos, txtlike, txttotal;
    private SessionManager sessionManager;

    @Override
    public void onClick(View view) {
        // Item on the current page; every branch below reads it before any page change the branch
        // makes.
        ModalTextStatus gssmsList = arrayListSMS.get(position);
        switch (view.getId()) {
            case R.id.ibfacebook:
                // Each share branch first reports a download of this item to the server, readies
                // the sharer with the item, then checks the write permission. Without the
                // permission the click only asks for it and shares nothing. With it, an image
                // already saved is shared at once; otherwise imageAction records the target and
                // DownloadFile fetches the image and shares it when done.
                serverRequestVideoView("http://statusfeed.example/app/api/api.php?req=downlodsstatus&statustype=" + "imagestatus" + "&id=" + gssmsList.getId());
                sharingImage.inilizeOnShare(gssmsList);
                if (ContextCompat.checkSelfPermission(DPImagesView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DPImagesView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    if (DPImageStorage.checkifImageExistsInDownload(getfilename(gssmsList.getImgurl()))) {
                        sharingImage.facebookShare(DPImageStorage.getDownloadedImage(getfilename(gssmsList.getImgurl())));
                    } else {
                        // Read by DownloadFile.onPostExecute only after the download ends; it is
                        // an activity field, so whatever value it holds at that moment picks the
                        // share target.
                        imageAction = "facebook";
                        imagePath = "";
                        imagePath = gssmsList.getImgurl();
                        // The saved file name is the last path segment of the image URL, so two
                        // URLs ending in the same name map to one file, and the second counts as
                        // already downloaded.
                        new DownloadFile(getfilename(gssmsList.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                    }

                }

                break;
            case R.id.ibtnengwhatsup:

                serverRequestVideoView("http://statusfeed.example/app/api/api.php?req=downlodsstatus&statustype=" + "imagestatus" + "&id=" + gssmsList.getId());

                sharingImage.inilizeOnShare(gssmsList);
                if (ContextCompat.checkSelfPermission(DPImagesView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DPImagesView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    if (DPImageStorage.checkifImageExistsInDownload(getfilename(gssmsList.getImgurl()))) {
                        sharingImage.whatsappShare(DPImageStorage.getDownloadedImage(getfilename(gssmsList.getImgurl())));
                    } else {
                        imageAction = "whatsapp";
                        imagePath = "";
                        imagePath = gssmsList.getImgurl();
                        new DownloadFile(getfilename(gssmsList.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                    }
                }
                break;
            case R.id.ibtnengimessanger:
                serverRequestVideoView("http://statusfeed.example/app/api/api.php?req=downlodsstatus&statustype=" + "imagestatus" + "&id=" + gssmsList.getId());

                sharingImage.inilizeOnShare(gssmsList);
                if (ContextCompat.checkSelfPermission(DPImagesView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DPImagesView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    if (DPImageStorage.checkifImageExistsInDownload(getfilename(gssmsList.getImgurl()))) {
                        sharingImage.fbmessagnerShare(DPImageStorage.getDownloadedImage(getfilename(gssmsList.getImgurl())));
                    } else {
                        imageAction = "fbmessanger";
                        imagePath = "";
                        imagePath = gssmsList.getImgurl();
                        new DownloadFile(getfilename(gssmsList.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                    }
                }
                break;
            case R.id.ibtnengigernalshare:
                serverRequestVideoView("http://statusfeed.example/app/api/api.php?req=downlodsstatus&statustype=" + "imagestatus" + "&id=" + gssmsList.getId());

                sharingImage.inilizeOnShare(gssmsList);
                if (ContextCompat.checkSelfPermission(DPImagesView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DPImagesView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    if (DPImageStorage.checkifImageExistsInDownload(getfilename(gssmsList.getImgurl()))) {
                        sharingImage.generalShare(DPImageStorage.getDownloadedImage(getfilename(gssmsList.getImgurl())));
                    } else {
                        imageAction = "share";
                        imagePath = "";
                        imagePath = gssmsList.getImgurl();
                        new DownloadFile(getfilename(gssmsList.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                    }
                }
                break;

            case R.id.ibtnpriv:
                // Moves back one page; on the first page the button does nothing.
                if (position > 0) {
                    mViewPager.setCurrentItem(position - 1);
                    UIUpdate(arrayListSMS.get(position));
                }
                break;
            case R.id.ibtnnext:
                // Asks the pager for the following item; ViewPager clamps a requested index to its
                // last page, so the pager never selects past the end of the list.
                if (position <= (arrayListSMS.size() - 1)) {
                    mViewPager.setCurrentItem(position + 1);
                    UIUpdate(arrayListSMS.get(position));
                }
                break;
            case R.id.ibtnfavourite:
                break;
            case R.id.ibtnlike:
                // Toggles the key "LIKED"+id in session preferences, where 0 means not liked. A
                // like sends the view request, shows a toast and raises the stored count; an
                // unlike only lowers it locally, with no server request. Example: a view count of
                // "10" becomes "11 likes" on like and goes back to "10 likes" on the next click.
                if (sessionManager.getIntPreferences("LIKED" + gssmsList.getId(), 0) == 0) {
                    sessionManager.setIntPreferences("LIKED" + gssmsList.getId(), 1);
                    // The request is made by loading the URL in a WebView built on the application
                    // context and never attached to any layout.
                    new WebView(getApplicationContext()).loadUrl("http://statusfeed.example/app/api/api.php?req=viewstatus&id=" + gssmsList.getId());
                    // getView must hold a decimal integer string, or Integer.parseInt throws
                    // NumberFormatException.
                    int temp = Integer.parseInt(gssmsList.getView().toString());
                    txtlike.setText(temp + 1 + " likes");
                    Toast message = Toast.makeText(getApplicationContext(), "Thanks for Liked this Status", Toast.LENGTH_SHORT);
                    message.setGravity(Gravity.CENTER, 0, 0);
                    message.show();
                    gssmsList.setView(temp + 1 + "");
                    // Writes the item back so the changed count is still there after paging away
                    // and back.
                    arrayListSMS.set(position, gssmsList);
                } else {
                    sessionManager.setIntPreferences("LIKED" + gssmsList.getId(), 0);
                    int temp = Integer.parseInt(gssmsList.getView().toString());
                    txtlike.setText(temp - 1 + " likes");
                    gssmsList.setView(temp - 1 + "");
                    arrayListSMS.set(position, gssmsList);
                }
                setLike(gssmsList.getId());
                break;
            case R.id.imgdownload: {
                serverRequestVideoView("http://statusfeed.example/app/api/api.php?req=downlodsstatus&statustype=" + "imagestatus" + "&id=" + gssmsList.getId());

                sharingImage.inilizeOnShare(gssmsList);
                if (ContextCompat.checkSelfPermission(DPImagesView.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(DPImagesView.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                } else {
                    // Starts a download only when the file is missing; if it is already saved,
                    // this click does nothing beyond the server report.
                    if (!DPImageStorage.checkifImageExistsInDownload(getfilename(gssmsList.getImgurl()))) {
                        // A plain download shares nothing, whatever an earlier share click set
                        imageAction = "";
                        imagePath = gssmsList.getImgurl();
                        new DownloadFile(getfilename(gssmsList.getImgurl()), "Preparing for sharing", imgdownload, imgdownloadview).execute(imagePath);
                    }
                }
            }
            break;
            case R.id.imgdownloadview: {
                // Opens the saved copy in an external viewer; the path must match where
                // DownloadFile writes, Status/DP Images under the external storage root.
                File myFile = new File(Environment.getExternalStorageDirectory(), "Status/DP Images/" + getfilename(gssmsList.getImgurl()));

                Intent intent = new Intent();
                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for the app, or getUriForFile throws instead of returning a URI.
                Uri apkURI = FileProvider.getUriForFile(this, "com.video.song.status.statusdownloader.player.nv" + ".provider", new File(myFile.toString()));
                intent.setAction(Intent.ACTION_VIEW);
                // Lets the receiving app read the content URI without holding any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkURI, "image/*");
                startActivity(intent);
            }
            break;
        }
    }

    private SharedPreferences sharedPreferences;
    private int theme;

    /**
     * Reads the theme index saved under "THEME" in the private "VALUES" preferences, 3 when none
     * is saved, and hands it to ThemeDataChanged.settingTheme. onCreate calls it before
     * setContentView, so whatever it applies is in place when the layout is inflated.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", Context.MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        ThemeDataChanged.settingTheme(this, theme);
    }

    AdView mAdViewBottom;
    InterstitialAd interstitialAdFB;

    /**
     * Builds a 50dp-high Facebook banner from the fb_Banner string, adds it to banner_container
     * and starts loading it; the listener ignores every ad event.
     */
    public void showBannerFB() {

        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(getApplicationContext(), "" + getResources().getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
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
     * Loads the layout's Google banner and makes it visible only once an ad arrives; a failure is
     * just logged with its error code.
     */
    private void ShowBannerGoogle() {
        mAdViewBottom = (AdView) findViewById(R.id.mAdViewBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("GO", "--Google banner  onAdLoaded Bottom");
                mAdViewBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("GO", "--Google banner  onAdFailedToLoad" + errorCode);
            }

            @Override
            public void onAdOpened() {
                Log.e("GO", "--Google banner  onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("GO", "--Google banner  onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                Log.e("GO", "--Google banner  onAdClosed");
            }
        });
        mAdViewBottom.loadAd(adRequest);
    }

    /**
     * Replaced by a new instance on each ShowINterstialGoogle call; showInterstitial always acts
     * on the latest one.
     */
    com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Creates a fresh Google interstitial on every call and shows it from onAdLoaded, so it
     * appears as soon as one is fetched rather than at a later user action.
     */
    private void ShowINterstialGoogle() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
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

    /**
     * isLoaded keeps show from being called before an ad is ready.
     */
    public void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Same pattern for the Facebook interstitial: a new ad on each call, shown directly from
     * onAdLoaded.
     */
    private void ShowInterStialFB() {
        interstitialAdFB = new InterstitialAd(this, getString(R.string.fb_Interstial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("fb", "FB FULL onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("fb", "FB FULL onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fb", "FB FULL Error: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("fb", "FB FULL onAdLoaded");
                interstitialAdFB.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e("fb", "FB FULL  onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("fb", "FB FULL  onLoggingImpression");
            }
        });
        interstitialAdFB.loadAd();
    }

    // Alternates between Google and Facebook interstitials
    private Handler messageHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A screen left before the delay ran out shows no ad
            if (isFinishing() || isDestroyed())
                return;
            // Parity of the shared counter picks the network: even gives Google, odd gives
            // Facebook.
            if (MainActivity.FBGoogleAds % 2 == 0) {
                ShowINterstialGoogle();
            } else {
                ShowInterStialFB();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme();
        setContentView(R.layout.activity_dpimages_view);

        // Bumped once per opened screen, and its parity then picks the banner: even shows
        // Facebook, odd shows Google. Example: the counter goes from 0 to 1, so a Google banner
        // loads; two seconds later the handler sees 1 and loads a Facebook interstitial.
        MainActivity.FBGoogleAds++;
        if (MainActivity.FBGoogleAds % 2 == 0) {
            showBannerFB();
        } else {
            ShowBannerGoogle();
        }

        // Sleeps two seconds off the main thread, then posts to messageHandler, whose
        // handleMessage runs on the main thread where ads may be created and shown.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    // interrupted;
                }
                messageHandler.sendEmptyMessage(0);
            }
        }.start();

        Toolbar view = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(view);
        // Created before initialize because share clicks use it; initialize then fills the list
        // and draws the first item.
        sharingImage = new DPSharingImage(DPImagesView.this);
        initialize();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        view.setNavigationOnClickListener(new NavigationClickListener());
        // Paging values from the caller: total_rec is the item count on the server, page is the
        // last page loaded, limit is items per page, and categoryID goes into later page requests.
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
        // The list is already filled by initialize, so the start index can be looked up here; it
        // must lie inside the list or get throws. UIUpdate runs again so the counters reflect the
        // extras just read.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("position")) {
            position = getIntent().getExtras().getInt("position");
            ModalTextStatus gssmsList = arrayListSMS.get(position);
            UIUpdate(gssmsList);
        }
        // The listener is added after this jump, so opening the screen at a position does not
        // count as a page selection for ads or page loading.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new PageChangeListener());


    }

    /**
     * Shared by every share path and by DownloadFile.onPostExecute; built in onCreate before any
     * click can reach it.
     */
    DPSharingImage sharingImage;


    /**
     * Must run after setContentView because it looks up views. The "arraystatus" extra must be
     * present and non-empty: ArrayList.addAll throws on null, and UIUpdate reads item 0 at the
     * end.
     */
    private void initialize() {
        sessionManager = new SessionManager(this);
        arrayListSMS = new ArrayList<ModalTextStatus>();
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        arrayListSMS.addAll((ArrayList<ModalTextStatus>) this.getIntent().getSerializableExtra("arraystatus"));
        // Tells the adapter the list grew from empty, so the pager builds pages for the new items.
        mSectionsPagerAdapter.notifyDataSetChanged();
        ibtnpriv = (ImageButton) findViewById(R.id.ibtnpriv);
        ibtnfavourite = (ImageButton) findViewById(R.id.ibtnfavourite);
        ibtnlike = (ImageButton) findViewById(R.id.ibtnlike);
        ibtnnext = (ImageButton) findViewById(R.id.ibtnnext);
        ibtnengigernalshare = (ImageButton) findViewById(R.id.ibtnengigernalshare);
        ibtnengwhatsup = (ImageButton) findViewById(R.id.ibtnengwhatsup);
        ibtnengimessanger = (ImageButton) findViewById(R.id.ibtnengimessanger);
        ibfacebook = (ImageButton) findViewById(R.id.ibfacebook);
        imgdownload = (ImageButton) findViewById(R.id.imgdownload);
        imgdownloadview = (ImageButton) findViewById(R.id.imgdownloadview);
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
        ibfacebook.setOnClickListener(this);
        imgdownload.setOnClickListener(this);
        imgdownloadview.setOnClickListener(this);
        UIUpdate(arrayListSMS.get(position));
    }

    /**
     * Index of the item on screen; starts at 0 and is set from the "position" extra and by
     * onPageSelected.
     */
    private int position = 0;

    /**
     * Redraws the counters for the given item: txttotal shows total_rec, txtpos the item's
     * s_count, and txtlike its count with " Liked". It then sets the download buttons for the item
     * at position.
     */
    void UIUpdate(ModalTextStatus gssmsList) {
        txttotal.setText(total_rec + "");
        txtpos.setText("" + gssmsList.getS_count());
        txtlike.setText(gssmsList.getView() + " Liked");
        setLike(gssmsList.getId());
        setFavouriteIcon(gssmsList.getId());
        setDownloadImage(imgdownload, imgdownloadview);
    }

    void setFavouriteIcon(String id) {

    }

    /**
     * Shows exactly one of the two buttons: the view button when the file for the item at position
     * is saved, and the download button otherwise. A URL that yields an empty file name leaves
     * both buttons as they were.
     */
    void setDownloadImage(ImageView imageView, ImageView imageView2) {
        ModalTextStatus gssmsList = arrayListSMS.get(position);
        if (!getfilename(gssmsList.getImgurl()).equals("")) {
            if (DPImageStorage.checkifImageExistsInDownload(getfilename(gssmsList.getImgurl()))) {
                imageView2.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView2.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
        }

    }

    void setLike(String id) {
        sessionManager.getIntPreferences("LIKED" + id, 0);
    }


    /**
     * Returns the text after the last slash of url. Example: ".../img/rose.jpg" gives "rose.jpg".
     * With no slash, lastIndexOf returns -1, so the whole string comes back; a null url throws
     * inside the try and the method returns "".
     */
    String getfilename(String url) {
        String filename = "";
        try {
            filename = url.substring(url.lastIndexOf('/') + 1);
        } catch (Exception e) {
        }
        return filename;
    }

    /**
     * Logs at error level under a fixed tag, joining the given tag and message with " : ".
     */
    static void showLog(String tag, String message) {
        Log.e("SingleSMSView", "" + tag + " : " + message);
    }


    /**
     * Loading dialog for page requests, created afresh by onPreExecute each time a request starts.
     */
    private ProgressDialog pDialog;
    /**
     * Replaced by fixUrl plus the category and "&page=N" each time a further page is requested.
     */
    private String URL = "http://statusfeed.example/app/api/api.php?"
            + "req=statuslist&statustype=imagestatus&";
    /**
     * Fixed base of the list request; each page request appends category_id and page to it.
     */
    private String fixUrl = "http://statusfeed.example/app/api/api.php?"
            + "req=statuslist&statustype=imagestatus&";
    /**
     * These defaults hold until the intent extras or a page response set them.
     */
    private String categoryID = "0";
    private int limit = 0;
    private int page = 0;
    private int total_rec = 0;

    /**
     * Builds one SingleDPIMAGEFragment per list item from its image URL. As a state pager adapter,
     * it may drop off-screen fragments and rebuild them through getItem. getCount follows the
     * list, so notifyDataSetChanged after an append adds pages.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public Fragment getItem(int position) {
            ModalTextStatus gssmsList = arrayListSMS.get(position);
            return SingleDPIMAGEFragment.newInstance(gssmsList.getImgurl());
        }

        @Override
        public int getCount() {
            return arrayListSMS.size();
        }
    }

    /**
     * Shows a non-cancelable "Please wait..." dialog while a page loads; called from
     * ImageListResponseHandler.onStart.
     */
    private void onPreExecute() {
        pDialog = new ProgressDialog(DPImagesView.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Copies current_page, total_quotes and quote_par_page from the response as integers. If one
     * is missing or not numeric, that field and those after it keep their old values. The parsed
     * items are then appended and the pager refreshed.
     */
    private void onPostExecute(JSONObject jsonObject) {
        if (pDialog.isShowing())
            pDialog.dismiss();
        try {
            page = Integer.parseInt(jsonObject.getString("current_page"));
            total_rec = Integer.parseInt(jsonObject.getString("total_quotes"));
            limit = Integer.parseInt(jsonObject.getString("quote_par_page"));
        } catch (Exception e) {
        }
        arrayListSMS.addAll(new JsonParse(DPImagesView.this).parseStatus(jsonObject, page, limit));
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * A page that did not load closes the dialog and is asked for again at the last image.
     */
    private void onError() {
        if (pDialog.isShowing())
            pDialog.dismiss();
        // Undoes the page += 1 made in onPageSelected, so the next request from the last item asks
        // for the same page number again.
        page--;
    }


    /**
     * Uses a new AsyncHttpClient per request; its handler is created on the main thread, so its
     * callbacks run there and may touch the dialog and pager.
     */
    void Loopj(String URL1) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(URL1, new ImageListResponseHandler());
    }


    /**
     * Drives one list request: onStart opens the dialog, onSuccess decodes and parses the body,
     * and onFailure rolls the page back.
     */
    class ImageListResponseHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            onPreExecute();
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, byte[] response) {
            try {
                // An unparsable body is handled as a failed request.
                String text = new String(response, "UTF-8");
                Log.e("Convert ", "decode : " + text);
                // Throws JSONException when the body is not a JSON object, which leads to onError
                // below.
                JSONObject jsonObject = new JSONObject(text);
                onPostExecute(jsonObject);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
                onError();
            }
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            onError();
        }

        @Override
        public void onRetry(int retryNo) {

        }
    }


    /**
     * Sends a one-way report to the server. It does nothing without a network, and any exception
     * is swallowed, so a share or download click goes on regardless.
     */
    public void serverRequestVideoView(String url) {

        try {
            if (url != "") {
                Helper.getInstance().customeLog("REGISTER", url);
                if (Helper.getInstance().isNetworkAvailable(this)) {
                    RequestHandlerUpdate.getInstance().makeRequest(url, new UpdateResponseListener());
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Logs the reply and reads its "sucess" key; the value is discarded, and a missing key only
     * prints a stack trace.
     */
    class UpdateResponseListener implements RequestListenerUpdate {

        @Override
        public void onSuccess(int response, Header[] headers, JSONObject JsonResponse) {
            Helper.getInstance().customeLog("Res ", "Data" + JsonResponse.toString());
            if (JsonResponse.toString() != "") {
                try {
                    JsonResponse.getString("sucess");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            System.out.println("onPageScrolled.....................sc.." + i);
        }

        @Override
        public void onPageSelected(int i) {
            System.out.println("onPageScrolled......................s." + i);
            // Example: selecting pages 0, 6, 12 and so on bumps the ad counter and schedules an
            // interstitial two seconds later.
            if (i % 6 == 0) {
                MainActivity.FBGoogleAds++;
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            // interrupted;
                        }
                        messageHandler.sendEmptyMessage(0);
                    }
                }.start();
            }
            // Must be stored before the paging check and UIUpdate, which both read position.
            position = i;
            // Load the next page when the last loaded item is reached
            if (position == arrayListSMS.size() - 1 && total_rec > (limit * page)) {
                // Example: with total_rec 45, limit 20 and page 1, 45 > 20, so page 2 is
                // requested. At the next last item 45 > 40 requests page 3, then 45 > 60 fails and
                // loading stops.
                page += 1;
                // Also overwrites URL, so the field holds the last list request sent.
                URL = fixUrl + "category_id=" + categoryID + "&page=" + page;
                Loopj(URL);
            }
            UIUpdate(arrayListSMS.get(position));
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            System.out.println("onPageScrolled......................ss." + i);
        }
    }

    /**
     * The toolbar's up arrow simply closes the screen.
     */
    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Request code sent with every write-permission request from onClick.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    /**
     * imageAction is read by DownloadFile.onPostExecute to pick the share target; the imgdownload
     * button clears it, so a plain download shares nothing.
     */
    private String imagePath = "", imageAction = "";

    /**
     * Saves one image to Status/DP Images under the external storage root, then updates the
     * buttons, hands the file to the media scanner and shares it if imageAction names a target.
     * Its constructor runs on the calling thread: it creates the folder and shows the progress
     * dialog before execute starts.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        /**
         * Captured when the task is constructed, so the item that was current at the click is the
         * one checked and shared in onPostExecute.
         */
        ModalTextStatus gssmsList = arrayListSMS.get(position);
        ProgressDialog mProgressDialog;
        private String imageName;
        private ImageView downloadImage, downloadViewImage;

        private DownloadFile(String imageName, String msg, ImageView downloadImage, ImageView downloadViewImage) {
            this.imageName = imageName;
            this.downloadImage = downloadImage;
            this.downloadViewImage = downloadViewImage;
            DPImageStorage.createDir();
            mProgressDialog = new ProgressDialog(DPImagesView.this);
            mProgressDialog.setMessage(msg);
            // Starts indeterminate; onProgressUpdate switches to a 0 to 100 bar once a percentage
            // arrives.
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            try {
                // sUrl[0] is the image URL; any further arguments are ignored.
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                Environment.getExternalStorageDirectory().getPath();
                // Reads through url.openStream, which opens a second connection separate from the
                // one used for the length.
                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/Status/DP Images/" + imageName);
                // Copies 1024 bytes at a time. Example: 512 bytes read of a 2048-byte file
                // publishes 25. total is a long, so total * 100 cannot overflow an int on files
                // over about 21 million bytes.
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called; without a length the bar
                    // stays indeterminate
                    if (lenghtOfFile > 0)
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
                // A broken download leaves no partial file to be taken for the image
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }
                new File(Environment.getExternalStorageDirectory().getPath() + "/Status/DP Images/" + imageName).delete();
            }
            // Always returns null; success is judged afterwards by whether the file exists.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the main thread; the first update turns the spinner into a percentage bar.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(progress[0]);
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, whether the download succeeded or not.
            mProgressDialog.dismiss();
            setDownloadImage(downloadImage, downloadViewImage);
            // Hands the saved file's path to SingleMediaScanner, built from the item captured at
            // construction.
            new SingleMediaScanner(DPImagesView.this, new File(Environment.getExternalStorageDirectory().getPath() + "/Status/DP Images/" + getfilename(gssmsList.getImgurl())));
            // A failed download deletes its file, so this check skips sharing after an error.
            if (DPImageStorage.checkifImageExistsInDownload(getfilename(gssmsList.getImgurl()))) {
                // An empty imageAction, as set by the download button, matches none of these
                // branches and shares nothing.
                if (imageAction.equals("share")) {
                    sharingImage.generalShare(DPImageStorage.getDownloadedImage(getfilename(gssmsList.getImgurl())));
                } else if (imageAction.equals("whatsapp")) {
                    sharingImage.whatsappShare(DPImageStorage.getDownloadedImage(getfilename(gssmsList.getImgurl())));
                } else if (imageAction.equals("fbmessanger")) {
                    sharingImage.fbmessagnerShare(DPImageStorage.getDownloadedImage(getfilename(gssmsList.getImgurl())));
                } else if (imageAction.equals("facebook")) {
                    sharingImage.facebookShare(DPImageStorage.getDownloadedImage(getfilename(gssmsList.getImgurl())));
                }
            }
            super.onPostExecute(result);
        }
    }

}
