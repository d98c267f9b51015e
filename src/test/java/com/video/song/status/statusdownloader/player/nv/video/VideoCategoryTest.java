/*
 * Checks the category tab and one category's list against the live answers to the same API queries
 * the app makes. The tab shows four categories; tapping the second opens VideoStatusActivity for
 * it, and its two sort buttons change the shorting parameter of the list request. assertShows
 * compares the rows on screen with the server's order for a given query, so each sort step is
 * checked by what the list ends up showing.
 */
package com.video.song.status.statusdownloader.player.nv.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.categoryActiv.VideoStatusActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoCategoryTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Only the visible prefix is compared: the rows now laid out must equal the first titles of
     * the server's answer, and more than one row must be shown. The check is retried through
     * waitUntil, so a list still showing the previous order keeps failing until the new answer is
     * bound.
     */
    private static void assertShows(RecyclerView list, String query) throws Exception {
        List<String> expected = VideoListsTest.titles(query);
        TestHost.waitUntil(query, () -> {
            List<String> shown = TestHost.shownTexts(list, R.id.txtVideoTitle);
            return shown.size() > 1 && expected.subList(0, shown.size()).equals(shown);
        });
    }

    @Test
    public void categoryTabOpensACategoryWhoseSortButtonsReorderIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_catgory).performClick();
        TestHost.idle();
        RecyclerView grid = main.findViewById(R.id.category_recycler_view);
        TestHost.waitUntil("the categories", () -> grid.getChildCount() == 4);
        assertEquals(Arrays.asList("Love", "Sad", "Funny", "Attitude"), TestHost.shownTexts(grid, R.id.textCategoryName));

        // Index 1 is "Sad", which the query below addresses as category_id=2.
        grid.getChildAt(1).findViewById(R.id.LLcatclick).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoStatusActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the category activity
        // from it by hand.
        VideoStatusActivity category = Robolectric.buildActivity(VideoStatusActivity.class, opened).setup().get();
        assertEquals("Sad", category.getSupportActionBar().getTitle());
        RecyclerView list = category.findViewById(R.id.category_recycler_view);
        String sad = "req=statuslist&statustype=videostatus&category_id=2";
        assertShows(list, sad + "&shorting=NO");
        // Eleven rows are one page of videos plus its ad row.
        TestHost.waitUntil("one page", () -> list.getAdapter().getItemCount() == 11);

        // The first tap on the new/old toggle sets the label to "Old to New" and requests
        // shorting=ON; the download toggle then alternates between POD and POA on each tap.
        category.findViewById(R.id.layoutSortByNewAndOld).performClick();
        assertEquals("Old to New", ((TextView) category.findViewById(R.id.txtSortNewAndOld)).getText().toString());
        assertShows(list, sad + "&shorting=ON");
        category.findViewById(R.id.layoutSortByDownload).performClick();
        assertShows(list, sad + "&shorting=POD");
        category.findViewById(R.id.layoutSortByDownload).performClick();
        assertShows(list, sad + "&shorting=POA");
        // Toggling back restores the label "New to Old" and shorting=NO, the same query the
        // category opened with.
        category.findViewById(R.id.layoutSortByNewAndOld).performClick();
        assertEquals("New to Old", ((TextView) category.findViewById(R.id.txtSortNewAndOld)).getText().toString());
        assertShows(list, sad + "&shorting=NO");
    }
}
