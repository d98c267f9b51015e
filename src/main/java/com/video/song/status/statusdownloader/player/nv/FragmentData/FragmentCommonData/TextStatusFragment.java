/*
 * Switches the fragmenttext container among latest texts, popular texts and a category list in
 * response to a three-item bottom navigation bar. onCreateView creates the three tab instances,
 * attaches the inner listener to the bar and commits an initial latest-texts list. Taps then
 * replace the container's content with the stored instance for the chosen item. Every swap is done
 * by the activity's support FragmentManager and added to its back stack, so each tap takes one
 * Back press to undo.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentCommonData;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.video.song.status.statusdownloader.player.nv.BottomViewPager.BottomNavigationViewNew;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentText.LatestTextFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentText.PopularTextFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.CategoryFragment;
import com.video.song.status.statusdownloader.player.nv.R;

public class TextStatusFragment extends Fragment {

    /**
     * The only argument key this class writes; its factory has no category-id variant.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * The bar of the current view; each onCreateView overwrites it.
     */
    public BottomNavigationViewNew navigation;
    /**
     * Held so that repeated taps on one item reuse the same instance while this view lives; each
     * onCreateView replaces all three.
     */
    CategoryFragment categoryFragment;
    LatestTextFragment latestTextFragment;
    PopularTextFragment popularTextFragment;


    /**
     * Arguments go through setArguments so they survive the platform recreating the fragment with
     * its no-argument constructor.
     */
    public static TextStatusFragment newInstance(String sectionNumber) {
        TextStatusFragment fragment = new TextStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text, container, false);
        latestTextFragment = new LatestTextFragment();
        popularTextFragment = new PopularTextFragment();
        categoryFragment = new CategoryFragment();
        navigation = (BottomNavigationViewNew) rootView.findViewById(R.id.navigationnavigationtext);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This initial list is a separate instance from latestTextFragment; the stored one appears
        // only after the first tap on the latest item.
        transaction.replace(R.id.fragmenttext, new LatestTextFragment());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
        return rootView;
    }

    /**
     * A non-static inner listener, so each case reaches this fragment's fields and getActivity().
     * It is built during field initialisation, before onCreateView hands it to the bar.
     */
    private BottomNavigationViewNew.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new NavigationItemListener();

    class NavigationItemListener implements BottomNavigationViewNew.OnNavigationItemSelectedListener {


        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_latest_text:
                    FragmentManager fm1 = getActivity().getSupportFragmentManager();
                    fm1.beginTransaction();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    ft1.replace(R.id.fragmenttext, latestTextFragment);
                    ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // Each tap adds a back-stack entry: after taps on popular and then category,
                    // one Back shows popular again and a second Back shows the list that came
                    // before it.
                    ft1.addToBackStack(null);
                    ft1.commit();
                    return true;
                case R.id.navigation_popular_text:
                    FragmentManager fm2 = getActivity().getSupportFragmentManager();
                    fm2.beginTransaction();
                    FragmentTransaction ft2 = fm2.beginTransaction();
                    ft2.replace(R.id.fragmenttext, popularTextFragment);
                    ft2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft2.addToBackStack(null);
                    ft2.commit();
                    return true;
                case R.id.navigation_catgory_text:
                    FragmentManager fm3 = getActivity().getSupportFragmentManager();
                    fm3.beginTransaction();
                    FragmentTransaction ft3 = fm3.beginTransaction();
                    ft3.replace(R.id.fragmenttext, categoryFragment);
                    ft3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // type=text selects text content in the CategoryFragment class, which the
                    // image and video hosts also use with their own type values.
                    Bundle bb = new Bundle();
                    bb.putString("type", "text");
                    categoryFragment.setArguments(bb);
                    ft3.addToBackStack(null);
                    ft3.commit();
                    return true;
            }
            // Ids outside the three cases return false, reporting the tap as unhandled.
            return false;
        }
    }
}
