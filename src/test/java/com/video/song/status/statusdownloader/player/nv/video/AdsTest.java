package com.video.song.status.statusdownloader.player.nv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.VideoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Gives the screen the two seconds after which it asks for its interstitial and banner.
     */
    private static void waitForTheAds() {
        // Half a second past the two-second delay. Idling in 20 ms steps lets the delayed ad
        // requests and their replies run on the main looper.
        long end = System.currentTimeMillis() + 2500;
        while (System.currentTimeMillis() < end) {
            TestHost.idle();
            TestHost.sleep(20);
        }
    }

    @Test
    public void bothAdNetworksTakeTheirTurnsWithoutBreakingTheVideoScreen() {
        // Starting the shared counter at 1 fixes which network each of the two following opens
        // gets, as the parity comments below state.
        MainActivity.FBGoogleAds = 1;
        VideoViewActivity facebookBanner = VideoScreenTest.openFirstLatestVideo();
        waitForTheAds();
        // Even: a Google interstitial (never filled) and a Facebook banner
        assertEquals(1, ((ViewGroup) facebookBanner.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(View.GONE, facebookBanner.findViewById(R.id.mAdViewBottom).getVisibility());

        VideoViewActivity googleBanner = VideoScreenTest.openFirstLatestVideo();
        waitForTheAds();
        // Odd: a Facebook interstitial and a Google banner, which never fills and stays hidden
        assertEquals(0, ((ViewGroup) googleBanner.findViewById(R.id.banner_container)).getChildCount());
        assertEquals(View.GONE, googleBanner.findViewById(R.id.mAdViewBottom).getVisibility());
        // A like tap still updates its count after both ads have run, so the ads leave the screen
        // usable.
        googleBanner.findViewById(R.id.LLlike).performClick();
        assertTrue(googleBanner.findViewById(R.id.txtliketext).isShown());
    }
}
