/*
 * Hosts a bottom navigation bar whose three tabs swap image lists and a category list into one
 * container in the fragment_image layout. onCreateView builds one instance of each tab fragment,
 * wires the bar to the inner listener and commits a latest-images list at once. After that, the
 * listener's switch picks which stored instance replaces the container's content. Every swap goes
 * through the activity's support FragmentManager and is pushed onto its back stack, so Back steps
 * through earlier tabs one at a time.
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
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentDPImage.LatestDpImagesFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentDPImage.PopularDpImagesFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.CategoryFragment;
import com.video.song.status.statusdownloader.player.nv.R;

public class ImageStatus extends Fragment {

    /**
     * Bundle keys written by the factories; the section number is always stored, the category id
     * only by the two-argument factory.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_CATEGORYID = "cid";
    /**
     * The bar of the current view; each onCreateView overwrites it.
     */
    public BottomNavigationViewNew navigation;
    /**
     * Tab instances that the listener hands to replace(). onCreateView assigns all three before it
     * registers the listener, so a tap never finds them unset.
     */
    CategoryFragment categoryFragment;
    LatestDpImagesFragment latestDpImagesFragment;
    PopularDpImagesFragment popularDpImagesFragment;


    /**
     * The factory keeps the no-argument constructor the platform uses to recreate the fragment,
     * and passes state through setArguments, which survives that recreation.
     */
    public static ImageStatus newInstance(String sectionNumber) {
        ImageStatus fragment = new ImageStatus();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the one-argument factory but also stores the category id; for example,
     * newInstance("2", "15") yields arguments section_number=2 and cid=15.
     */
    public static ImageStatus newInstance(String sectionNumber, String categoryid) {
        ImageStatus fragment = new ImageStatus();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, categoryid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        latestDpImagesFragment = new LatestDpImagesFragment();
        popularDpImagesFragment = new PopularDpImagesFragment();
        categoryFragment = new CategoryFragment();
        navigation = (BottomNavigationViewNew) rootView.findViewById(R.id.navigationnavigationdpimage);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The activity's manager, not a child manager, runs these swaps. commit() only schedules
        // the transaction, so the container id from this layout is resolved after the view has
        // been returned and attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fresh instance, not latestDpImagesFragment, so the first tap on "latest" swaps in a
        // second copy.
        transaction.replace(R.id.fragmentdpimage, new LatestDpImagesFragment());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
        return rootView;
    }

    /**
     * Created during field initialisation, so it exists before onCreateView passes it to the bar.
     * As an inner-class instance it reads the current tab fields and getActivity() at tap time.
     */
    private BottomNavigationViewNew.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new NavigationItemListener();

    class NavigationItemListener implements BottomNavigationViewNew.OnNavigationItemSelectedListener {


        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Each case swaps its stored instance into fragmentdpimage with an open transition and
            // a back-stack entry, then returns true to report the tap handled; any other id falls
            // through to false.
            switch (item.getItemId()) {
                case R.id.navigation_latest_dpimage:
                    FragmentManager fm1 = getActivity().getSupportFragmentManager();
                    fm1.beginTransaction();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    ft1.replace(R.id.fragmentdpimage, latestDpImagesFragment);
                    ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft1.addToBackStack(null);
                    ft1.commit();
                    return true;
                case R.id.navigation_popular_dpimage:
                    FragmentManager fm2 = getActivity().getSupportFragmentManager();
                    fm2.beginTransaction();
                    FragmentTransaction ft2 = fm2.beginTransaction();
                    ft2.replace(R.id.fragmentdpimage, popularDpImagesFragment);
                    ft2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft2.addToBackStack(null);
                    ft2.commit();
                    return true;
                case R.id.navigation_catgory_dpimage:
                    FragmentManager fm3 = getActivity().getSupportFragmentManager();
                    fm3.beginTransaction();
                    FragmentTransaction ft3 = fm3.beginTransaction();
                    ft3.replace(R.id.fragmentdpimage, categoryFragment);
                    ft3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    // The type value tells the CategoryFragment which content kind to list. It is
                    // set before commit() so the arguments are in place when the transaction runs.
                    Bundle bb = new Bundle();
                    bb.putString("type", "dpimage");
                    categoryFragment.setArguments(bb);
                    ft3.addToBackStack(null);
                    ft3.commit();
                    return true;
            }
            return false;
        }
    }
}
