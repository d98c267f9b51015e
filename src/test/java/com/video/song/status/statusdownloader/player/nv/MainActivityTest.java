/*
 * A Robolectric test that starts MainActivity and checks the three tab titles in order. It then
 * checks the fragment each section first places in its own container. Finally it clicks the video
 * section's four bottom-bar items and checks which fragment R.id.fragment holds after each click.
 * TestHost.setUp runs before each test, and TestHost.idle is called after the start and after
 * every click, before any assertion.
 */
package com.video.song.status.statusdownloader.player.nv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;

import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentDPImage.LatestDpImagesFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentText.LatestTextFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.CategoryFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.DownloadFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.LatestFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.PopularFragment;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    @Test
    public void startShowsTheThreeSectionsAndTheVideoBarSwitchesItsFourTabs() {
        // Robolectric's setup takes the activity through create, start and resume, so its views
        // and fragments exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Video", tabs.getTabAt(0).getText());
        assertEquals("Text", tabs.getTabAt(1).getText());
        assertEquals("DP Images", tabs.getTabAt(2).getText());
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The defaults are latest videos, latest texts and latest DP images, each in a separate
        // container id.
        assertTrue(fragments.findFragmentById(R.id.fragment) instanceof LatestFragment);
        assertTrue(fragments.findFragmentById(R.id.fragmenttext) instanceof LatestTextFragment);
        assertTrue(fragments.findFragmentById(R.id.fragmentdpimage) instanceof LatestDpImagesFragment);

        // The clicks go to popular, category, download and then back to latest, so the final check
        // shows that the first tab's fragment comes back.
        activity.findViewById(R.id.navigation_popular).performClick();
        TestHost.idle();
        assertTrue(fragments.findFragmentById(R.id.fragment) instanceof PopularFragment);
        activity.findViewById(R.id.navigation_catgory).performClick();
        TestHost.idle();
        assertTrue(fragments.findFragmentById(R.id.fragment) instanceof CategoryFragment);
        activity.findViewById(R.id.navigation_download).performClick();
        TestHost.idle();
        assertTrue(fragments.findFragmentById(R.id.fragment) instanceof DownloadFragment);
        activity.findViewById(R.id.navigation_latest).performClick();
        TestHost.idle();
        assertTrue(fragments.findFragmentById(R.id.fragment) instanceof LatestFragment);
    }
}
