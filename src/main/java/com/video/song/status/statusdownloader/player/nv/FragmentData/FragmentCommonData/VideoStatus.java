/*
 * Hosts video statuses behind a four-item bottom navigation bar and adds a search action to the
 * options menu. onCreateView builds the latest, popular, category and download tab fragments,
 * wires the inner listener to the bar and commits an initial latest-videos list into the fragment
 * container. Each tap then replaces that container with the stored instance through the activity's
 * support FragmentManager and pushes a back-stack entry. The search item gets a query listener
 * when it is selected, and a submitted query leaves this screen for SearchActivity, carrying the
 * text and a search mode flag.
 */
package com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentCommonData;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.video.song.status.statusdownloader.player.nv.BottomViewPager.BottomNavigationViewNew;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.CategoryFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.DownloadFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.LatestFragment;
import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.PopularFragment;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.ui.SearchActivity;

public class VideoStatus extends Fragment {

    /**
     * Argument keys written by the factories: the section number is always stored, cid only by the
     * two-argument factory.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SECTION_CATEGORYID = "cid";
    LatestFragment latestFragment;
    PopularFragment popularFragment;
    CategoryFragment categoryFragment;
    DownloadFragment downloadFragment;
    /**
     * Action view of the search item, saved when the item is selected so the submit callback can
     * check and collapse it.
     */
    SearchView searchView;

    BottomNavigationViewNew navigation;


    public static VideoStatus newInstance(String sectionNumber) {
        VideoStatus fragment = new VideoStatus();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For example, newInstance("1", "7") stores section_number=1 and cid=7 in the arguments.
     */
    public static VideoStatus newInstance(String sectionNumber, String categoryid) {
        VideoStatus fragment = new VideoStatus();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(ARG_SECTION_CATEGORYID, categoryid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Without this call the framework would not call onCreateOptionsMenu for this fragment,
        // and the search item would not appear.
        setHasOptionsMenu(true);
        latestFragment = new LatestFragment();
        popularFragment = new PopularFragment();
        downloadFragment = new DownloadFragment();
        categoryFragment = new CategoryFragment();
        navigation = (BottomNavigationViewNew) rootView.findViewById(R.id.navigationnavigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // Any exception while setting up the initial list is caught and dropped, so the layout and
        // bar are still returned.
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A fresh instance rather than latestFragment, so the stored one is shown only after a
            // tap on the latest item.
            transaction.replace(R.id.fragment, new LatestFragment());
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
        }
        return rootView;
    }

    /**
     * Built during field initialisation, before onCreateView passes it to the bar. As an
     * inner-class instance it reads the tab fields and getActivity() at tap time.
     */
    private BottomNavigationViewNew.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new NavigationItemListener();


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_video supplies the menu_search item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_video, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only menu_search is handled, and each selection of it replaces the query listener on its
        // action view.
        switch (item.getItemId()) {
            case R.id.menu_search:
                searchView = (SearchView) item.getActionView();
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // close search view on submit button pressed
                        if (!searchView.isIconified()) {
                            // Collapsing to the icon first leaves the search box closed before
                            // SearchActivity starts.
                            searchView.setIconified(true);
                            Intent intent = new Intent(VideoStatus.this.getActivity(), SearchActivity.class);
                            // "searchtext" carries the submitted query and "mode" is "search";
                            // these are the two extras SearchActivity gets from here.
                            intent.putExtra("searchtext", query.toString());
                            intent.putExtra("mode", "search");
                            startActivity(intent);
                        }
                        // Runs whether or not the view was expanded; returning false leaves the
                        // SearchView free to run its default submit action.
                        item.collapseActionView();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        return false;
                    }
                });
        }


        // True is returned for every item, including ids the switch does not handle.
        return true;
    }

    class NavigationItemListener implements BottomNavigationViewNew.OnNavigationItemSelectedListener {


        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Four cases, one per tab. Each commits an open transition and a back-stack entry for
            // its stored instance, then returns true.
            switch (item.getItemId()) {
                case R.id.navigation_latest:
                    FragmentManager fm1 = getActivity().getSupportFragmentManager();
                    fm1.beginTransaction();
                    FragmentTransaction ft1 = fm1.beginTransaction();
                    ft1.replace(R.id.fragment, latestFragment);
                    ft1.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft1.addToBackStack(null);
                    ft1.commit();
                    return true;
                case R.id.navigation_popular:
                    FragmentManager fm2 = getActivity().getSupportFragmentManager();
                    fm2.beginTransaction();
                    FragmentTransaction ft2 = fm2.beginTransaction();
                    ft2.replace(R.id.fragment, popularFragment);
                    ft2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft2.addToBackStack(null);
                    ft2.commit();
                    return true;
                case R.id.navigation_catgory:
                    FragmentManager fm3 = getActivity().getSupportFragmentManager();
                    fm3.beginTransaction();
                    FragmentTransaction ft3 = fm3.beginTransaction();
                    ft3.replace(R.id.fragment, categoryFragment);
                    ft3.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    Bundle bb = new Bundle();
                    bb.putString("type", "video");
                    // type=video tells the CategoryFragment class which content kind to list; the
                    // image and text hosts pass their own values.
                    categoryFragment.setArguments(bb);
                    ft3.addToBackStack(null);
                    ft3.commit();
                    return true;
                case R.id.navigation_download:
                    FragmentManager fm4 = getActivity().getSupportFragmentManager();
                    fm4.beginTransaction();
                    FragmentTransaction ft4 = fm4.beginTransaction();
                    // Only this host has a download tab; like the other three, its instance is
                    // created once per onCreateView.
                    ft4.replace(R.id.fragment, downloadFragment);
                    ft4.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft4.addToBackStack(null);
                    ft4.commit();
                    return true;
            }
            // Unknown ids return false.
            return false;
        }
    }
}
