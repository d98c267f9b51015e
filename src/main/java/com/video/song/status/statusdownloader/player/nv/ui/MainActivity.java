/*
 * Sets up the toolbar, a three-page ViewPager with a TabLayout titled from SECTIONS, and starts
 * OnClearFromRecentService. SectionsPagerAdapter builds each page's fragment from its position and
 * passes position + 1 as a string section number. Two public static fields are shared with other
 * screens.
 */
package com.video.song.status.statusdownloader.player.nv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentCommonData.ImageStatus;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentCommonData.TextStatusFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentCommonData.VideoStatus;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.OnClearFromRecentService;

/**
 * The start: the video, text and DP image sections in tabs under the toolbar.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Counts the screens that show ads; the viewers alternate the ad networks by its parity.
     */
    public static int FBGoogleAds = 0;
    public static String FBNAtiveAds;

    /**
     * SECTIONS sets both the page count and the tab titles; getItem handles positions 0 and 1
     * explicitly, and every later position gets ImageStatus.
     */
    private static final String[] SECTIONS = {"Video", "Text", "DP Images"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.container);
        // Every section stays alive: each one puts its tabs' fragments into its own container.
        viewPager.setOffscreenPageLimit(SECTIONS.length - 1);
        viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The tabs take their titles from getPageTitle, in page order.
        tabLayout.setupWithViewPager(viewPager);

        // The service is started on every onCreate, including when the activity is recreated.
        startService(new Intent(this, OnClearFromRecentService.class));
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // For example, page 0 receives "1" and page 2 receives "3".
            String sectionNumber = String.valueOf(position + 1);
            if (position == 0) {
                return VideoStatus.newInstance(sectionNumber);
            } else if (position == 1) {
                return TextStatusFragment.newInstance(sectionNumber);
            }
            // Every position other than 0 and 1 ends up here.
            return ImageStatus.newInstance(sectionNumber);
        }

        @Override
        public int getCount() {
            return SECTIONS.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return SECTIONS[position];
        }
    }
}
