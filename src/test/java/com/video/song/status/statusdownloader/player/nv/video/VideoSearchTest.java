package com.video.song.status.statusdownloader.player.nv.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.SearchActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Types the query into the toolbar's search item and submits it; gives the screen it opens.
     */
    static SearchActivity search(String query) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_search, 0);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        searchView.setQuery(query, true);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
    }

    @Test
    public void aSubmittedQueryListsTheMatchesAndPagesOn() throws Exception {
        SearchActivity results = search("sad");
        assertEquals("sad", results.getSupportActionBar().getTitle());
        RecyclerView list = results.findViewById(R.id.search_recycler_view);
        TestHost.waitUntil("the matches", () -> list.getChildCount() > 1);
        List<String> page1 = VideoListsTest.titles("req=searchstatus&statustype=videostatus&tag=sad");
        List<String> shown = TestHost.shownTexts(list, R.id.txtVideoTitle);
        assertEquals(page1.subList(0, shown.size()), shown);

        list.scrollToPosition(9);
        TestHost.waitUntil("page 2", () -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        TestHost.idle();
        List<String> page2 = VideoListsTest.titles("req=searchstatus&statustype=videostatus&tag=sad&page=2");
        List<String> end = TestHost.shownTexts(list, R.id.txtVideoTitle);
        assertEquals(page2.get(0), end.get(end.size() - 1));
    }

    @Test
    public void aQueryWithoutMatchSaysNoRecordFound() {
        // '&' and '%' are searched for as typed, as are spaces
        for (String query : new String[]{"nothing like this", "love & sad", "100%"}) {
            ShadowToast.reset();
            SearchActivity results = search(query);
            TestHost.waitUntil("the answer", () -> ShadowToast.getLatestToast() != null);
            assertEquals("No record found modified your search criteria", ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((RecyclerView) results.findViewById(R.id.search_recycler_view)).getAdapter().getItemCount());
        }
    }
}
