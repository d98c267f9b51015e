/*
 * Shows one video status passed in as a serialized ModelVideoList under the "array" extra. It
 * plays the video from its remote URL or from a downloaded copy, and offers download, sharing,
 * like/dislike and a list of related videos. onCreate wires every view and listener inside one try
 * block, starts the related-list request and hands a download callback to the ManagerDW singleton,
 * which onResume hands over again. Each share button either shares the downloaded file at once, or
 * records the target in imageAction and starts a download whose completion callback finishes the
 * share. Like, view, share and download counts go out as fire-and-forget requests, and ads load
 * two seconds after creation, alternating networks by a shared counter.
 */
package com.video.song.status.statusdownloader.player.nv.ui;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.core.video.scale.ScaleType;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.thin.downloadmanager.DownloadStatusListener;
import com.video.song.status.statusdownloader.player.nv.NumberProgress.NumberProgressBar;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Helper;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ImageStorage;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ManagerDW;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.Preferance;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerNew;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestHandlerUpdate4;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListener4;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListenerNew;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.RequestListenerUpdate;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SharingImage;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.SingleMediaScanner;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.ThemeDataChanged;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.database.Database;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewActivity extends AppCompatActivity implements DownloadStatusListener {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches on it,
     * and every share and download handler asks with it.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    public static final String DIRECTORY_DOWNLOAD = "Video" + File.separator + "Video Status App";

    /**
     * Progress panel parts: layoutProgress replaces the RRsharedownload share panel while a
     * download runs, and imgCancelDownload stops it.
     */
    NumberProgressBar progressBarDownloadNumber;
    /**
     * Like and dislike controls; their tints come from per-id Preferance flags and their counts
     * from the model or the last cached server reply.
     */
    LinearLayout LLdislike, LLlike;
    TextView txtdisliketext, txtliketext;
    ImageView imgdislike, imglike;
    ImageView imgCancelDownload;
    LinearLayout layoutProgress;
    RelativeLayout RRsharedownload;
    /**
     * Opened in onCreate; setDownloadImage writes a favourite entry to it whenever the local file
     * is present.
     */
    Database database;
    /**
     * Local file name of this video under Status/VidStatus on external storage, built in onCreate
     * from the model's name plus the URL's extension; it stays empty if that derivation throws.
     * Playback, sharing, the open button, cancel and the completion callback all look the file up
     * by this name.
     */
    private String downloadImageFileName = "";
    /**
     * Share target waiting for a download to finish: one of "whatsapp", "instagram", "facebook",
     * "messagner", "hike" or "share", set by the matching button when no local file exists.
     * onDownloadComplete reads it to pick which SharingImage method to call; an empty value shares
     * nothing.
     */
    private String imageAction = "";
    private String imagePath = "";
    ImageView imgShareWhatsandroid, imgdownloadview;
    private LinearLayoutManager mLayoutManager;
    private RelatedVideoListAdapter relatedVideoListAdapter;
    private RecyclerView recyclerViewRelated;
    private View layoutHeaderContainer;
    int downloadId1;
    ImageView imageViewThumbDetails, imgDownloadVideoDetails;
    TextView txtVideoTitleDetails;
    ImageView imgPlayIco;
    VideoView video_view;
    /**
     * Set to true by setDownloadImage once the file exists locally; the play and thumbnail
     * handlers then play the local file instead of streaming, and skip the view-count request.
     */
    boolean issaved = false;
    /**
     * Holds an ActivityInfo orientation constant. It starts at 0, which is
     * SCREEN_ORIENTATION_LANDSCAPE, so the first upright sensor reading flips it to portrait and
     * releases any requested orientation.
     */
    private int savedOrientation;
    private OrientationEventListener orientationEventListener;
    /**
     * The video shown on this screen, read from the intent; its id keys every request, preference
     * entry, notification and download callback.
     */
    ModelVideoList modelVideoList;

    /**
     * Share buttons, one per target; each handler follows the same permission, count,
     * share-or-download flow.
     */
    ImageView imgWhtasandroidAction, imgInstragramAction, imgFacebookAction, imgMessengerAction, imgHikeAction, imgShareAction;
    ProgressBar progressBarRelated;
    /**
     * Created in onCreate; every share path passes it the model through inilizeOnShare before
     * asking it to share a file.
     */
    SharingImage sharingImage;
    private SharedPreferences sharedPreferences;
    private int theme;

    /**
     * Switches the window chrome and header size when the configuration's orientation changes.
     * Portrait shows the action bar, forbids full screen and sizes the header from the screen
     * width; landscape hides the bar, goes full screen and lets the header fill the screen. Any
     * other orientation value changes nothing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getSupportActionBar().show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            //The view height matches 16:9 ratio
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            // Worked example: a 1080-pixel-wide screen gives 1080 / 1.78 = 606.7, cast down to 606
            // pixels. Only the height is set here; the width keeps whatever it last had, including
            // MATCH_PARENT set by the landscape branch.
            layoutParams.height = (int) (outMetrics.widthPixels / 1.78);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getSupportActionBar().hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //The view height fills the entire screen
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutHeaderContainer.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Facebook interstitial created by ShowInterStialFB; held in a field so the load callback can
     * show the same instance.
     */
    com.facebook.ads.InterstitialAd interstitialAdFB;

    /**
     * Builds a Facebook banner in code with the unit id from resources, appends it to the
     * banner_container layout and loads it. Its listener callbacks do nothing, so a failed load
     * just leaves an empty ad view in the container. messageHandler picks this on even counter
     * values.
     */
    public void showBannerFB() {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this.getApplicationContext(), "" + getResources().getString(R.string.fb_Banner), AdSize.BANNER_HEIGHT_50);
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

    com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    AdView mAdViewBottom;

    /**
     * Loads the Google banner declared in the layout as mAdViewBottom. It is made visible only
     * from onAdLoaded, so after a failed load it keeps the visibility the layout gives it. Used on
     * odd counter values, paired with the Facebook interstitial.
     */
    private void ShowBannerGoogle() {
        mAdViewBottom = findViewById(R.id.mAdViewBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdViewBottom.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("GO", "--Google banner  onAdLoaded Bottom");
                mAdViewBottom.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("GO", "--Google banner  onAdFailedToLoad" + i);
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
     * Creates a new Google interstitial with the unit id from resources, requests an ad and shows
     * it straight from onAdLoaded through showInterstitial, so the full-screen ad appears as soon
     * as it arrives. Failures and the other callbacks are only logged.
     */
    private void ShowINterstialGoogle() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));

        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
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
     * Shows the Google interstitial only when it reports itself loaded. mInterstitialAd is null
     * until ShowINterstialGoogle has run, so that method must come first.
     */
    public void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Facebook counterpart of ShowINterstialGoogle: it loads an interstitial and shows it from
     * onAdLoaded, logging the other callbacks including errors.
     */
    private void ShowInterStialFB() {
        interstitialAdFB = new InterstitialAd(this, getString(R.string.fb_Interstial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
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
                // Show the ad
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
     * Takes a degree reading from OrientationEventListener and treats anything within 45 degrees
     * of upright as portrait. For example 30 and 330 give true, while 90 and 270 give false. The
     * ORIENTATION_UNKNOWN value of -1, sent when the device lies flat, also counts as portrait.
     */
    private boolean isPortrait(int orientation) {
        return (orientation < 45 || orientation > 315);
    }

    /**
     * Tap on the thumbnail: stops any current playback, hides the thumbnail and play icon, and
     * starts the video. With a local copy it plays the file under Status/VidStatus; otherwise it
     * sends a view-count request and streams the model's URL. Playback begins in the prepared
     * listener, because setting the URI only starts preparation.
     */
    class ThumbClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (issaved) {
                if (video_view.isPlaying()) {
                    video_view.pause();
                }
                video_view.reset();
                imageViewThumbDetails.setVisibility(View.GONE);
                imgPlayIco.setVisibility(View.GONE);
                video_view.setVisibility(View.VISIBLE);
                // The local path is turned into a URI by parsing the plain file path with spaces
                // encoded; a file named My Song.mp4 becomes .../Status/VidStatus/My%20Song.mp4.
                video_view.setVideoURI(Uri.parse(new File(
                        Environment.getExternalStorageDirectory(), "Status/VidStatus/" + downloadImageFileName).toString().replace(" ", "%20")));
                video_view.setMeasureBasedOnAspectRatioEnabled(true);
                video_view.setScaleType(ScaleType.FIT_CENTER);
                video_view.setOnPreparedListener(new LocalPreparedListener());
            } else {
                if (video_view.isPlaying()) {
                    video_view.pause();
                }
                // Only the streaming branch counts a view, so replays of a downloaded file are not
                // reported to the server.
                serverRequestVideoView("http://statusapi.example/api/api.php?req=viewstatus&statustype=videostatus&id=" + modelVideoList.getId());
                // reset clears the previous source, so a second tap starts the video again from
                // the new URI instead of resuming.
                video_view.reset();
                imageViewThumbDetails.setVisibility(View.GONE);
                imgPlayIco.setVisibility(View.GONE);
                video_view.setVisibility(View.VISIBLE);
                video_view.setVideoURI(Uri.parse(modelVideoList.getVideourl().replace(" ", "%20")));
                video_view.setMeasureBasedOnAspectRatioEnabled(true);
                video_view.setScaleType(ScaleType.FIT_CENTER);
                video_view.setOnPreparedListener(new RemotePreparedListener());
            }

        }

        /**
         * Starts playback once the local file is prepared.
         */
        class LocalPreparedListener implements OnPreparedListener {
            @Override
            public void onPrepared() {
                video_view.start();
            }
        }

        /**
         * Starts playback once the remote stream is prepared.
         */
        class RemotePreparedListener implements OnPreparedListener {
            @Override
            public void onPrepared() {
                video_view.start();
            }
        }

    }

    /**
     * Same flow as ThumbClickListener, attached to the play icon, with its own prepared listener
     * classes.
     */
    class PlayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (issaved) {
                if (video_view.isPlaying()) {
                    video_view.pause();
                }
                try {
                    video_view.reset();
                    imageViewThumbDetails.setVisibility(View.GONE);
                    imgPlayIco.setVisibility(View.GONE);
                    video_view.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
                video_view.setVideoURI(Uri.parse(new File(
                        Environment.getExternalStorageDirectory(), "Status/VidStatus/" + downloadImageFileName).toString().replace(" ", "%20")));
                video_view.setMeasureBasedOnAspectRatioEnabled(true);
                video_view.setScaleType(ScaleType.FIT_CENTER);
                video_view.setOnPreparedListener(new LocalPreparedListener());
            } else {
                if (video_view.isPlaying()) {
                    video_view.pause();
                }
                serverRequestVideoView("http://statusapi.example/api/api.php?req=viewstatus&statustype=videostatus&id=" + modelVideoList.getId());
                video_view.reset();
                imageViewThumbDetails.setVisibility(View.GONE);
                imgPlayIco.setVisibility(View.GONE);
                video_view.setVisibility(View.VISIBLE);
                video_view.setVideoURI(Uri.parse(modelVideoList.getVideourl().replace(" ", "%20")));
                video_view.setMeasureBasedOnAspectRatioEnabled(true);
                video_view.setScaleType(ScaleType.FIT_CENTER);
                video_view.setOnPreparedListener(new RemotePreparedListener());
            }

        }

        class LocalPreparedListener implements OnPreparedListener {
            @Override
            public void onPrepared() {
                video_view.start();
            }
        }

        class RemotePreparedListener implements OnPreparedListener {
            @Override
            public void onPrepared() {
                video_view.start();
            }
        }

    }

    /**
     * On a playback failure the user gets a toast, the screen is left through onBackPressed, and
     * the thumbnail and play icon are restored in case the screen stays up.
     */
    class VideoErrorListener implements OnErrorListener {
        @Override
        public boolean onError(Exception e) {
            e.printStackTrace();
            Toast.makeText(VideoViewActivity.this.getApplicationContext(), "Failed to play video", Toast.LENGTH_SHORT).show();
            onBackPressed();
            imageViewThumbDetails.setVisibility(View.VISIBLE);
            imgPlayIco.setVisibility(View.VISIBLE);
            video_view.setVisibility(View.INVISIBLE);
            return false;
        }
    }

    /**
     * When the video ends, the player is hidden as INVISIBLE, which keeps its layout space, and
     * the thumbnail and play icon come back so a tap can start it again.
     */
    class VideoCompletionListener implements OnCompletionListener {
        @Override
        public void onCompletion() {
            imageViewThumbDetails.setVisibility(View.VISIBLE);
            imgPlayIco.setVisibility(View.VISIBLE);
            video_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Flips the requested orientation from the current configuration: portrait requests landscape
     * and landscape requests portrait. That request fixes the orientation until the sensor
     * listener in onCreate sees the device cross into the other orientation and requests
     * SCREEN_ORIENTATION_USER again.
     */
    class OrientationToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int currentOrientation = getResources().getConfiguration().orientation;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Share handler for the imgShareWhatsandroid button. Without storage permission it only asks
     * for it and returns, so the user has to tap again after granting. With permission it sends a
     * share-count request, then either shares the local file at once or, if none exists, records
     * "whatsapp" in imageAction and starts the download whose completion callback performs the
     * share.
     */
    class WhatsappShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VideoViewActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return;
            }
            // inilizeOnShare gives SharingImage the model before any of its share methods is
            // called.
            sharingImage.inilizeOnShare(modelVideoList);
            serverRequestVideoView("http://statusapi.example/api/api.php?req=sharestatus&statustype=videostatus&id=" + modelVideoList.getId());
            if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(VideoViewActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                    sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                } else {
                    imageAction = "whatsapp";
                    // Spaces in the remote URL are encoded before the download starts.
                    // downloadImageFileName is passed as the file name, the same one ImageStorage
                    // is checked for above. The model's id is the key that the progress and
                    // completion callbacks compare against.
                    ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                }
            }
        }
    }

    // Alternates between the two ad networks on each visit
    private Handler messageHandler = new Handler() {
        // Runs on the main thread, because the Handler was created there while the activity was
        // being constructed, so the ad views it touches can be created and shown directly.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A screen left before the delay ran out loads no ads
            if (isFinishing() || isDestroyed())
                return;
            // The parity of the shared counter picks the pairing: even gives the Google
            // interstitial with the Facebook banner, and odd gives the Facebook interstitial with
            // the Google banner. onCreate increments the counter first, so a value of 4 on entry
            // becomes 5 and yields the Facebook interstitial.
            if (MainActivity.FBGoogleAds % 2 == 0) {
                ShowINterstialGoogle();
                showBannerFB();
            } else {
                ShowInterStialFB();
                ShowBannerGoogle();
            }

        }
    };

    /**
     * Applies the saved theme before inflating the layout, schedules the ads, then does all
     * remaining set-up inside one try block. Any exception there, such as a missing "array" extra
     * making modelVideoList null, silently skips the rest of the set-up, while videoUpdatemanager
     * still runs afterwards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme();
        setContentView(R.layout.activity_video_view);

        // Counting each opening of this screen is what makes successive visits alternate between
        // ad networks.
        MainActivity.FBGoogleAds++;
        // A background thread waits two seconds and then posts to messageHandler, so the ad work
        // runs back on the main thread; an interrupted sleep just posts early.
        new Thread() {
            public void run() {
                try {
                    sleep(2000);
                } catch (InterruptedException e) {
                }
                messageHandler.sendEmptyMessage(0);
            }
        }.start();



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LLdislike = findViewById(R.id.LLdislike);
        LLlike = findViewById(R.id.LLlike);

        txtdisliketext = findViewById(R.id.txtdisliketext);
        txtliketext = findViewById(R.id.txtliketext);

        imgdislike = findViewById(R.id.imgdislike);
        imglike = findViewById(R.id.imglike);
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new NavigationClickListener());
            database = new Database(this);

            // The video arrives serialized under "array"; the related-list adapter sends the same
            // key when it opens another video.
            modelVideoList = (ModelVideoList) getIntent().getSerializableExtra("array");
            txtliketext.setText(modelVideoList.getLike());
            txtdisliketext.setText(modelVideoList.getDislike());

            // Needs only the like views and modelVideoList, both assigned above; it may replace
            // the counts just set with cached ones.
            setLikeAndDislikeDefaultState();
            try {
                String fileName = getfilename(modelVideoList.getVideourl());
                // Keeps the extension from the URL's file part and replaces slashes and
                // backslashes in the name with underscores. Example: name Love/Song and a URL
                // ending clip.mp4 give Love_Song.mp4. A file part without a dot makes substring
                // receive -1 and throw, which is caught and leaves the name empty.
                downloadImageFileName = (modelVideoList.getName() + fileName.substring(fileName.lastIndexOf("."))).replaceAll("[/\\\\]", "_");
            } catch (Exception e) {

            }
            sharingImage = new SharingImage(VideoViewActivity.this);
            recyclerViewRelated = findViewById(R.id.recyclerViewRelated);
            recyclerViewRelated.setHasFixedSize(true);

            this.mLayoutManager = new LinearLayoutManager(this);
            recyclerViewRelated.setLayoutManager(mLayoutManager);


            // The adapter gets the same ArrayList instance that serverRequest later appends to, so
            // notifyDataSetChanged is enough to show new rows. The field is declared further down
            // but initialised at construction, so it is not null here.
            relatedVideoListAdapter = new RelatedVideoListAdapter(this, modelVideoListList);
            recyclerViewRelated.setAdapter(relatedVideoListAdapter);

            layoutProgress = findViewById(R.id.layoutProgress);
            RRsharedownload = findViewById(R.id.RRsharedownload);
            progressBarDownloadNumber = findViewById(R.id.progressBarDownloadNumber);
            imgCancelDownload = findViewById(R.id.imgCancelDownload);

            // The status bar colour can only be set from API 21. It takes effect only when
            // system-bar backgrounds are drawn and translucent status is cleared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.black));
            }

            layoutHeaderContainer = findViewById(R.id.layoutHeaderContainer);
            imageViewThumbDetails = findViewById(R.id.imageViewThumbDetails);

            imgDownloadVideoDetails = findViewById(R.id.imgDownloadVideoDetails);
            imgdownloadview = findViewById(R.id.imgdownloadview);
            imgShareWhatsandroid = findViewById(R.id.imgShareWhatsandroid);
            // Early call so the download and open buttons show the right state before their
            // listeners exist; it depends on downloadImageFileName, derived above.
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);

            imgPlayIco = findViewById(R.id.imgPlayIco);

            video_view = findViewById(R.id.video_view);
            txtVideoTitleDetails = findViewById(R.id.txtVideoTitleDetails);
            txtVideoTitleDetails.setText(modelVideoList.getName().replace("_", " "));


            imgWhtasandroidAction = findViewById(R.id.imgWhtasandroidAction);
            imgInstragramAction = findViewById(R.id.imgInstragramAction);
            imgFacebookAction = findViewById(R.id.imgFacebookAction);
            imgMessengerAction = findViewById(R.id.imgMessengerAction);
            imgHikeAction = findViewById(R.id.imgHikeAction);
            imgShareAction = findViewById(R.id.imgShareAction);
            progressBarRelated = findViewById(R.id.progressBarRelatednew);

            // The related-list spinner shows only when a network is present; serverRequest shows
            // it again when it actually sends.
            if (isNetworkConnected()) {
                progressBarRelated.setVisibility(progressBarRelated.VISIBLE);
            } else {
                progressBarRelated.setVisibility(progressBarRelated.GONE);
            }
            // The tag is URI-encoded because it is free text placed in a query value; the current
            // id is sent alongside it.
            serverRequest("http://statusapi.example/api/api.php?req=relatedstatus&statustype=videostatus&tag=" + Uri.encode(modelVideoList.getTag()) + "&id=" + modelVideoList.getId());

            imgCancelDownload.setOnClickListener(new CancelDownloadClickListener());

            // Picasso rejects an empty path, which would skip the rest of this set-up; null shows
            // the placeholder
            Picasso.get().load(modelVideoList.getImgurl().isEmpty() ? null : modelVideoList.getImgurl().replace(" ", "%20")).placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).into(imageViewThumbDetails);


            imgPlayIco.setOnClickListener(new PlayClickListener());

            video_view.setOnErrorListener(new VideoErrorListener());
            video_view.setOnCompletionListener(new VideoCompletionListener());
            // Sensor listener that releases a forced orientation. It acts only when a reading
            // falls on the side opposite savedOrientation; it then records the new side and
            // requests SCREEN_ORIENTATION_USER. Example: with landscape saved, a reading of 10
            // degrees saves portrait. Further upright readings change nothing until one between 45
            // and 315 arrives.
            orientationEventListener = new OrientationEventListener(getApplicationContext()) {

                @Override
                public void onOrientationChanged(int orientation) {
                    boolean isPortrait = isPortrait(orientation);
                    if (!isPortrait && savedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    } else if (isPortrait && savedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        savedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                    }

                }
            };

            // Devices without an orientation sensor never enable the listener; onDestroy disables
            // it in either case.
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
            }
            findViewById(R.id.imageViewThumbDetails).setOnClickListener(new ThumbClickListener());
            findViewById(R.id.imgShareWhatsandroid).setOnClickListener(new WhatsappShareClickListener());
            // Same share flow as WhatsappShareClickListener for the imgWhtasandroidAction button,
            // except that the share-count request goes out before SharingImage is initialised.
            imgWhtasandroidAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        return;
                    }
                    serverRequestVideoView("http://statusapi.example/api/api.php?req=sharestatus&statustype=videostatus&id=" + modelVideoList.getId());

                    sharingImage.inilizeOnShare(modelVideoList);
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    } else {
                        if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                            sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                        } else {
                            imageAction = "whatsapp";
                            ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                        }
                    }
                }
            });
            // Shares through instagramShare: it shares the existing file, or sets imageAction to
            // "instagram" and downloads. Any exception inside is swallowed, so a failure shows no
            // message.
            imgInstragramAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        serverRequestVideoView("http://statusapi.example/api/api.php?req=sharestatus&statustype=videostatus&id=" + modelVideoList.getId());
                        sharingImage.inilizeOnShare(modelVideoList);
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.instagramShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                imageAction = "instagram";
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            });
            // Shares through facebookShare: it shares the existing file, or sets imageAction to
            // "facebook" and downloads. Exceptions are swallowed.
            imgFacebookAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        serverRequestVideoView("http://statusapi.example/api/api.php?req=sharestatus&statustype=videostatus&id=" + modelVideoList.getId());
                        sharingImage.inilizeOnShare(modelVideoList);
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.facebookShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                imageAction = "facebook";
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            });
            // Shares through fbmessagnerShare: it shares the existing file, or sets imageAction to
            // "messagner" and downloads. Exceptions are swallowed.
            imgMessengerAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        serverRequestVideoView("http://statusapi.example/api/api.php?req=sharestatus&statustype=videostatus&id=" + modelVideoList.getId());
                        sharingImage.inilizeOnShare(modelVideoList);
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                imageAction = "messagner";
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                            }
                        }
                    } catch (Exception e) {
                    }


                }
            });
            // Shares through hikeShare: it shares the existing file, or sets imageAction to "hike"
            // and downloads. Exceptions are swallowed.
            imgHikeAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {


                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        serverRequestVideoView("http://statusapi.example/api/api.php?req=sharestatus&statustype=videostatus&id=" + modelVideoList.getId());

                        sharingImage.inilizeOnShare(modelVideoList);
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.hikeShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                imageAction = "hike";
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Shares through generalShare: it shares the existing file, or sets imageAction to
            // "share" and downloads. Exceptions are swallowed.
            imgShareAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {


                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        serverRequestVideoView("http://statusapi.example/api/api.php?req=sharestatus&statustype=videostatus&id=" + modelVideoList.getId());
                        sharingImage.inilizeOnShare(modelVideoList);
                        if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                                sharingImage.generalShare(ImageStorage.getDownloadedImage(downloadImageFileName));
                            } else {
                                imageAction = "share";
                                ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Download button. Without storage permission it only asks for it and returns.
            // Otherwise it sends a download-count request. When no local file exists and a network
            // is present, it swaps the share panel for the progress panel and disables the three
            // buttons until the completion or cancel path enables them again. The "Download
            // Process" toast appears in every permitted case, including when the file already
            // exists or no network is present.
            imgDownloadVideoDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ContextCompat.checkSelfPermission(VideoViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(VideoViewActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        return;
                    }
                    serverRequestVideoView("http://statusapi.example/api/api.php?req=downlodsstatus&statustype=videostatus&id=" + modelVideoList.getId());
                    sharingImage.inilizeOnShare(modelVideoList);

                    if (!ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                        if (isNetworkConnected()) {
                            layoutProgress.setVisibility(layoutProgress.VISIBLE);
                            RRsharedownload.setVisibility(RRsharedownload.GONE);
                            imgShareWhatsandroid.setEnabled(false);
                            imgDownloadVideoDetails.setEnabled(false);
                            imgdownloadview.setEnabled(false);
                            ManagerDW.getInstance().callDownload(VideoViewActivity.this, modelVideoList.getId(), modelVideoList.getVideourl().replace(" ", "%20"), downloadImageFileName, modelVideoList);
                        } else {
                            Toast.makeText(VideoViewActivity.this, "No Network Present", Toast.LENGTH_SHORT).show();
                        }
                    }
                    Toast.makeText(VideoViewActivity.this, "Download Process", Toast.LENGTH_SHORT).show();

                }
            });
            // Opens the downloaded file in another app. The file is wrapped in a content URI from
            // the app's FileProvider authority, and read permission goes with the intent, since
            // recent Android versions reject plain file URIs passed to other apps. A missing
            // player gives a toast; any other failure, such as FileProvider rejecting the path, is
            // swallowed.
            imgdownloadview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent();
                        File file = new File(Environment.getExternalStorageDirectory(), "/Status/VidStatus/" + downloadImageFileName);
                        Uri uriPath = FileProvider.getUriForFile(getApplicationContext(), "com.video.song.status.statusdownloader.player.nv.provider", new File(file.toString()));
                        intent.setAction(intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uriPath, "video/mp4");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e2) {
                            Toast.makeText(VideoViewActivity.this, "No any suitable app found to play video", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e3) {

                    }
                }
            });
            // Refreshes the button state again once all listeners are attached.
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);

            // Dislike toggle. The request carries changes, not totals: dislike is +1 for a new
            // dislike or -1 for removing one, and like is -1 when a new dislike also clears an
            // earlier like, otherwise 0. Example: tapping dislike on a liked video sends like=-1
            // and dislike=1. The Preferance flags and icon tints (black for on, dark for off)
            // change before the request, whatever the server answers.
            LLdislike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int like = 0;
                    int dislike = 1;

                    boolean dstatus = Preferance.getdisLike(VideoViewActivity.this, modelVideoList.getId());
                    if (dstatus) { //already disliked
                        Preferance.setDisLike(VideoViewActivity.this, modelVideoList.getId(), false);
                        imgdislike.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                        dislike = -1;
                    } else {
                        Preferance.setDisLike(VideoViewActivity.this, modelVideoList.getId(), true);
                        imgdislike.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);

                        boolean oldLike = Preferance.getLike(VideoViewActivity.this, modelVideoList.getId());
                        if (oldLike) {
                            Preferance.setLike(VideoViewActivity.this, modelVideoList.getId(), false);
                            imglike.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                            like = -1;
                        }
                    }
                    serverRequestLike("http://statusapi.example/api/api.php?req=statuslike&id=" + modelVideoList.getId() + "&like=" + like + "&dislike=" + dislike);
                }
            });

            // Mirror of the dislike toggle: a new like sends like=1, with dislike=-1 if it clears
            // an earlier dislike, and tapping an existing like sends like=-1 with dislike=0.
            LLlike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int like = 1;
                    int dislike = 0;
                    boolean status = Preferance.getLike(VideoViewActivity.this, modelVideoList.getId());
                    if (status) { //already liked
                        Preferance.setLike(VideoViewActivity.this, modelVideoList.getId(), false);
                        imglike.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                        like = -1;
                    } else {
                        Preferance.setLike(VideoViewActivity.this, modelVideoList.getId(), true);
                        imglike.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
                        boolean oldDislike = Preferance.getdisLike(VideoViewActivity.this, modelVideoList.getId());
                        if (oldDislike) {
                            Preferance.setDisLike(VideoViewActivity.this, modelVideoList.getId(), false);
                            imgdislike.setColorFilter(ContextCompat.getColor(VideoViewActivity.this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
                            dislike = -1;
                        }
                    }
                    serverRequestLike("http://statusapi.example/api/api.php?req=statuslike&id=" + modelVideoList.getId() + "&like=" + like + "&dislike=" + dislike);
                }
            });
        } catch (Exception e) {

        }
        // Outside the try, so the download callback is registered even when set-up failed part
        // way.
        videoUpdatemanager();


    }

    /**
     * Restores the like and dislike tints from the per-id flags in Preferance. When a count was
     * cached from an earlier like response, it shows that count in place of the one carried by the
     * model. A cached "0" counts as no cache, so a real count of zero falls back to the model's
     * value.
     */
    void setLikeAndDislikeDefaultState() {
        boolean dstatus = Preferance.getLike(this, modelVideoList.getId());
        if (dstatus) { //already Like
            imglike.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imglike.setColorFilter(ContextCompat.getColor(this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);
        }

        boolean disstatus = Preferance.getdisLike(this, modelVideoList.getId());
        if (disstatus) { //already Dislike
            imgdislike.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.MULTIPLY);
        } else {
            imgdislike.setColorFilter(ContextCompat.getColor(this, R.color.dark), android.graphics.PorterDuff.Mode.MULTIPLY);

        }
        if (!Preferance.getLastLike(this, modelVideoList.getId()).equals("0")) {
            txtliketext.setText(Preferance.getLastLike(this, modelVideoList.getId()));
        }

        if (!Preferance.getLastDisLike(this, modelVideoList.getId()).equals("0")) {
            txtdisliketext.setText(Preferance.getLastDisLike(this, modelVideoList.getId()));
        }


    }

    /**
     * Sends a like/dislike change built by the toggles. On a reply it shows the returned
     * like_count and dislike_count, copies them into the model and caches them in Preferance for
     * setLikeAndDislikeDefaultState. Nothing is sent without a network.
     */
    public void serverRequestLike(String URL) {
        if (URL != "") {

            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please Wait...");

            if (Helper.getInstance().isNetworkAvailable(this)) {
                RequestHandlerNew.getInstance().makeRequest(URL, new RequestListenerNew() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (response.toString() != "") {
                            try {
                                // The value is unused, but getString throws when "sucess" is
                                // missing, which skips the updates below and leaves the displayed
                                // counts as they were.
                                response.getString("sucess");
                                String like = response.getString("like_count");
                                String disLike = response.getString("dislike_count");
                                txtliketext.setText(like);
                                txtdisliketext.setText(disLike);

                                modelVideoList.setLike(like);
                                modelVideoList.setDislike(disLike);
                                Preferance.setLastDisLike(VideoViewActivity.this, modelVideoList.getId(), disLike);
                                Preferance.setLastLike(VideoViewActivity.this, modelVideoList.getId(), like);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }
        }
    }

    /**
     * Hands the download callback over again each time the screen returns to the front, such as
     * after a related video opened on top of it, so the manager is given this screen's listener
     * once more.
     */
    @Override
    protected void onResume() {
        super.onResume();
        videoUpdatemanager();
    }

    /**
     * Gives ManagerDW a callback for download progress and completion. Callbacks carry the video
     * id as key, and only a matching id touches this screen's progress panel and buttons, so a
     * download for another video does not move this screen's bar.
     */
    void videoUpdatemanager() {
        ManagerDW.getInstance().setDownloadStatusIndicationInterface(new ManagerDW.DownloadStatusIndication() {
            @Override
            public void onDownloadUpdate(String key, String videoname, int progress) {
                if (key.equals(modelVideoList.getId())) {
                    layoutProgress.setVisibility(layoutProgress.VISIBLE);
                    RRsharedownload.setVisibility(RRsharedownload.GONE);
                    imgShareWhatsandroid.setEnabled(false);
                    imgDownloadVideoDetails.setEnabled(false);
                    imgdownloadview.setEnabled(false);
                    // Progress is treated as a percentage, so the bar's maximum is set to 100 on
                    // each update.
                    progressBarDownloadNumber.setMax(100);
                    progressBarDownloadNumber.setProgress(progress);
                }
            }

            @Override
            public void onDownloadComplete(String key, String videoname) {
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Status/VidStatus/" + downloadImageFileName);

                // Passing the file to SingleMediaScanner lets the system media store list the new
                // video.
                new SingleMediaScanner(VideoViewActivity.this, file);
                if (key.equals(modelVideoList.getId())) {
                    setDownloadImage(imgDownloadVideoDetails, imgdownloadview);
                    layoutProgress.setVisibility(layoutProgress.GONE);
                    RRsharedownload.setVisibility(RRsharedownload.VISIBLE);
                    imgShareWhatsandroid.setEnabled(true);
                    imgDownloadVideoDetails.setEnabled(true);
                    imgdownloadview.setEnabled(true);
                    // A missing file after completion skips the share; otherwise imageAction
                    // decides which SharingImage method receives the file, and an empty or
                    // unmatched value shares nothing.
                    if (!file.exists()) {
                    } else {
                        if (imageAction.equals("share")) {
                            sharingImage.generalShare(ImageStorage.getDownloadedImage(downloadImageFileName));

                        } else if (imageAction.equals("whatsapp")) {
                            sharingImage.whatsappShare(ImageStorage.getDownloadedImage(downloadImageFileName));

                        } else if (imageAction.equals("hike")) {
                            sharingImage.hikeShare(ImageStorage.getDownloadedImage(downloadImageFileName));

                        } else if (imageAction.equals("messagner")) {
                            sharingImage.fbmessagnerShare(ImageStorage.getDownloadedImage(downloadImageFileName));

                        } else if (imageAction.equals("instagram")) {
                            sharingImage.instagramShare(ImageStorage.getDownloadedImage(downloadImageFileName));

                        } else if (imageAction.equals("facebook")) {
                            sharingImage.facebookShare(ImageStorage.getDownloadedImage(downloadImageFileName));

                        }

                    }
                }

            }
        });

    }

    /**
     * The DownloadStatusListener callbacks are no-ops; this screen follows downloads through the
     * ManagerDW callbacks set in videoUpdatemanager.
     */
    @Override
    public void onDownloadComplete(int id) {
    }

    @Override
    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
    }

    @Override
    public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {

    }

    /**
     * Granting does nothing further, so the user repeats the tap that asked. A denial, or a
     * cancelled request that returns empty arrays, shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "We Need Permission to this action", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * True whenever the system reports an active network; it decides spinner visibility and
     * whether a download starts.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * When the file under downloadImageFileName exists, shows the open button, hides the download
     * button, sets issaved and adds the video to the database's favourites; otherwise it shows the
     * download button. A URL too short to yield a file name leaves both buttons as they are, and
     * any exception is swallowed.
     */
    void setDownloadImage(ImageView imageView, ImageView imgdownloadview) {
        try {
            String fileName = getfilename(modelVideoList.getVideourl());

            if (!fileName.equals("")) {
                if (ImageStorage.checkifImageExistsInDownload(downloadImageFileName)) {
                    imgdownloadview.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    issaved = true;
                    // Runs each time the file is found, which includes the calls from onCreate,
                    // cancel and the completion callback.
                    database.addFavouriteStatus(modelVideoList);

                } else {
                    imgdownloadview.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                }

            }

        } catch (Exception e) {

        }

    }

    /**
     * Returns the part after the last slash; a/b/clip.mp4 gives clip.mp4. A path without a slash
     * comes back whole, because lastIndexOf gives -1. Paths of four characters or fewer give an
     * empty string, and a null path throws from length before the try.
     */
    String getfilename(String path) {
        String filename = "";

        if (path.length() > 4) {
            try {

                filename = path.substring(path.lastIndexOf("/") + 1);
            } catch (Exception e) {

            }
        }

        return filename;
    }

    /**
     * Backing list shared with relatedVideoListAdapter; serverRequest appends to it and nothing in
     * this class clears it, so each successful response adds rows.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<ModelVideoList>();

    /**
     * Fetches related videos and appends them to the adapter's list. Requests go out only with a
     * network, and a response without a "data" array changes nothing.
     */
    public void serverRequest(String URL) {
        try {

            if (URL != "") {

                Helper.getInstance().customeLog("Restorent", URL);
                if (Helper.getInstance().isNetworkAvailable(this)) {
                    if (isNetworkConnected()) {
                        progressBarRelated.setVisibility(progressBarRelated.VISIBLE);
                    }
                    RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            // Hidden before parsing, so a response that fails to parse does not
                            // leave the spinner running.
                            progressBarRelated.setVisibility(progressBarRelated.GONE);
                            Helper.getInstance().customeLog("Res ", response.toString());
                            if (!response.equals("")) {
                                try {
                                    // A body that is not a JSON object throws JSONException, which
                                    // is logged and leaves the list unchanged.
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.has("data")) {
                                        JSONArray jsonArray = new JSONArray();
                                        if (jsonObject.has("data")) {
                                            jsonArray = jsonObject.getJSONArray("data");

                                        }
                                        // Each field defaults to an empty string when its key is
                                        // absent, so a partial entry still becomes a row.
                                        ArrayList<ModelVideoList> modelMainViewsArrayList = new ArrayList<ModelVideoList>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            ModelVideoList modelVideoListRE = new ModelVideoList();
                                            JSONObject jsonObjectRE = jsonArray.getJSONObject(i);
                                            String id = "";
                                            String name = "";
                                            String image = "";
                                            String videourl = "";
                                            String tag = "";
                                            String downloads = "";
                                            String view = "";
                                            String share = "";
                                            String status = "";
                                            String datetime = "";
                                            String like = "";
                                            String dislike = "";

                                            if (jsonObjectRE.has("id")) {
                                                id = jsonObjectRE.getString("id");
                                            }
                                            if (jsonObjectRE.has("name")) {
                                                name = jsonObjectRE.getString("name");
                                            }
                                            if (jsonObjectRE.has("imgurl")) {
                                                image = jsonObjectRE.getString("imgurl");
                                            }
                                            if (jsonObjectRE.has("videourl")) {
                                                videourl = jsonObjectRE.getString("videourl");
                                            }
                                            if (jsonObjectRE.has("tag")) {
                                                tag = jsonObjectRE.getString("tag");
                                            }
                                            if (jsonObjectRE.has("downloads")) {
                                                downloads = jsonObjectRE.getString("downloads");
                                            }
                                            if (jsonObjectRE.has("view")) {
                                                view = jsonObjectRE.getString("view");
                                            }
                                            if (jsonObjectRE.has("share")) {
                                                share = jsonObjectRE.getString("share");
                                            }
                                            if (jsonObjectRE.has("status")) {
                                                status = jsonObjectRE.getString("status");
                                            }
                                            if (jsonObjectRE.has("datetime")) {
                                                datetime = jsonObjectRE.getString("datetime");
                                            }
                                            if (jsonObjectRE.has("like")) {
                                                like = jsonObjectRE.getString("like");
                                            }
                                            if (jsonObjectRE.has("dislike")) {
                                                dislike = jsonObjectRE.getString("dislike");
                                            }
                                            modelVideoListRE.setId(id);
                                            modelVideoListRE.setName(name);
                                            modelVideoListRE.setImgurl(image);
                                            modelVideoListRE.setVideourl(videourl);
                                            modelVideoListRE.setTag(tag);
                                            modelVideoListRE.setDownloads(downloads);
                                            modelVideoListRE.setView(view);
                                            modelVideoListRE.setShare(share);
                                            modelVideoListRE.setStatus(status);
                                            modelVideoListRE.setDatetime(datetime);
                                            modelVideoListRE.setLike(like);
                                            modelVideoListRE.setDislike(dislike);

                                            modelMainViewsArrayList.add(modelVideoListRE);
                                        }

                                        // Rows are appended, then the adapter is told the whole
                                        // data set changed.
                                        modelVideoListList.addAll(modelMainViewsArrayList);
                                        relatedVideoListAdapter.notifyDataSetChanged();

                                        // Checked after appending, so the toast appears only when
                                        // this response and any earlier ones together brought no
                                        // rows.
                                        if (modelVideoListList.isEmpty()) {
                                            progressBarRelated.setVisibility(progressBarRelated.GONE);
                                            Toast.makeText(VideoViewActivity.this, "No any related videos", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Fire-and-forget counter request used for views, shares and downloads. The reply is only
     * logged and checked for the "sucess" key, and nothing is sent without a network.
     */
    public void serverRequestVideoView(String URL) {
        try {
            if (URL != "") {

                Helper.getInstance().customeLog("REGISTER", URL);
                if (Helper.getInstance().isNetworkAvailable(this)) {
                    RequestHandlerUpdate.getInstance().makeRequest(URL, new RequestListenerUpdate() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                            if (response.toString() != "") {
                                try {
                                    response.getString("sucess");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sensor listener would keep this screen alive after it closed
        if (orientationEventListener != null)
            orientationEventListener.disable();

    }

    /**
     * Adapter over the related-video list shared with the activity. Non-null entries render as
     * video rows and null entries as progress rows; tapping a row pauses the current video and
     * opens the entry.
     */
    public class RelatedVideoListAdapter extends RecyclerView.Adapter<RelatedVideoListAdapter.MainViewHolder> {
        private ArrayList<ModelVideoList> modelVideoLists;
        private Context mContext;
        /**
         * View types: VIEW_ITEM for a video row, VIEW_PROG for a loading row.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        Activity activity;

        public RelatedVideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoLists) {
            // The context is cast to Activity because row taps start activities and set
            // transitions on it.
            activity = (Activity) context;
            this.modelVideoLists = modelVideoLists;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {
            // Progress rows need no binding, so only item rows are filled.
            final int itemType = holder.getItemViewType();
            if (itemType == VIEW_ITEM) {
                final ModelVideoList modelVideoList = this.modelVideoLists.get(position);
                ItemViewHeader itemViewHeader = (ItemViewHeader) holder;
                itemViewHeader.txtVideoTitle.setText(modelVideoList.getName().replace("_", " "));
                String url = modelVideoList.getImgurl().replace(" ", "%20");
                // Loads a 200x200 variant by putting a prefix before the file part of the image
                // URL; a/b/pic.jpg becomes a/b/200x200_pic.jpg.
                Picasso.get().load(getfilepath(url) + "200x200_" + getfilename(url)).placeholder(R.drawable.bg_default_album_art_empity).error(R.drawable.bg_default_album_art_empity).into(itemViewHeader.imgThumbVideo);
                itemViewHeader.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        video_view.pause();
                        // Status "3" entries link out to an external URL held in the tag
                        if (modelVideoList.getStatus().equals("3")) {
                            // The tap is reported through the download-count request, then the
                            // tag's URI goes to whichever app handles ACTION_VIEW for it.
                            serverRequestVideoView("http://statusapi.example/api/api.php?req=downlodsstatus&statustype=videostatus&id=" + modelVideoList.getId());
                            String url = modelVideoList.getTag();
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            activity.startActivity(i);
                            activity.overridePendingTransition(-300, -300);
                        } else {
                            // Opens a new instance of this screen for the tapped entry under the
                            // same "array" key that onCreate reads, plus its position.
                            Intent intentLoad = new Intent(activity, VideoViewActivity.class);
                            intentLoad.putExtra("array", modelVideoLists.get(position));
                            intentLoad.putExtra("position", position);
                            activity.startActivity(intentLoad);
                            activity.overridePendingTransition(-300, -300);

                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return this.modelVideoLists.size();
        }


        @Override
        public int getItemViewType(int position) {
            // Null entries map to VIEW_PROG and so to the screen_progress layout.
            return this.modelVideoLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }


        /**
         * An unknown view type leaves the holder null.
         */
        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MainViewHolder viewHolder = null;
            switch (viewType) {
                case VIEW_PROG:
                    viewHolder = new ProgressViewHolder(LayoutInflater.from(activity).inflate(R.layout.screen_progress, parent, false));
                    break;
                case VIEW_ITEM:
                    viewHolder = new ItemViewHeader(LayoutInflater.from(activity).inflate(R.layout.list_item_grid_video, parent, false));
                    break;
            }
            return viewHolder;

        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View itemView) {
                super(itemView);
            }
        }

        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressBar);
            }
        }

        public class ItemViewHeader extends MainViewHolder {
            public TextView txtVideoTitle;
            ImageView imgThumbVideo;
            LinearLayout layoutItemClicked;

            public ItemViewHeader(View itemView) {
                super(itemView);
                txtVideoTitle = itemView.findViewById(R.id.txtVideoTitle);
                imgThumbVideo = itemView.findViewById(R.id.imgThumbVideo);
                layoutItemClicked = itemView.findViewById(R.id.layoutItemClicked);
            }
        }

        /**
         * Same split as the activity's getfilename but without the length check; inside the
         * adapter it shadows the outer method.
         */
        String getfilename(String path) {
            String filename = "";
            try {
                filename = path.substring(path.lastIndexOf("/") + 1);
            } catch (Exception e) {

            }
            return filename;
        }


        /**
         * Returns everything up to and including the last slash; a/b/pic.jpg gives a/b/, and a URL
         * without a slash gives an empty string.
         */
        String getfilepath(String fullurl) {
            String path = "";
            try {
                path = fullurl.substring(0, fullurl.lastIndexOf("/") + 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }
    }

    /**
     * The toolbar's up arrow closes the screen.
     */
    class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    /**
     * Deletes the local file, partial or complete, and refreshes the buttons. Then, if Preferance
     * holds a download id for this video (0 means none), it cancels that download and its
     * notification and restores the share panel 200 ms later. With no stored id the progress panel
     * stays as it is.
     */
    class CancelDownloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            File file = new File(
                    Environment.getExternalStorageDirectory(), "Status/VidStatus/" + downloadImageFileName);
            if (file != null && file.exists()) {
                file.delete();
            }
            setDownloadImage(imgDownloadVideoDetails, imgdownloadview);

            int downloadId = Preferance.getDownloadFileValue(VideoViewActivity.this, modelVideoList.getId());
            if (downloadId != 0) {
                ManagerDW.getInstance().cancleSpecifiedFile(downloadId);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification id is the video id parsed as an int, so a non-numeric id throws
                // NumberFormatException here.
                notificationManager.cancel(Integer.parseInt(modelVideoList.getId()));
                // The Handler is created on the click's main thread, so the restore runs there 200
                // ms after the cancel.
                new Handler().postDelayed(new CancelDownloadDoneRunnable(), 200);
            }
        }

        class CancelDownloadDoneRunnable implements Runnable {
            @Override
            public void run() {
                layoutProgress.setVisibility(layoutProgress.GONE);
                RRsharedownload.setVisibility(RRsharedownload.VISIBLE);
                imgShareWhatsandroid.setEnabled(true);
                imgDownloadVideoDetails.setEnabled(true);
                imgdownloadview.setEnabled(true);
            }
        }
    }

    /**
     * Reads the stored theme number from the "VALUES" preferences, defaulting to 3, and passes it
     * to ThemeDataChanged. onCreate calls this before setContentView, so whatever it applies is in
     * place before the layout inflates.
     */
    public void theme() {
        sharedPreferences = getSharedPreferences("VALUES", MODE_PRIVATE);
        theme = sharedPreferences.getInt("THEME", 3);
        ThemeDataChanged.settingTheme(VideoViewActivity.this, theme);
    }
}
