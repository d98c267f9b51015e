/*
 * Checks the latest and popular lists of the start screen against the server's answers, fetched
 * with the same query strings through TestHost.api. The titles and video helpers are also used by
 * the other tests: titles turns a list answer into titles as the rows show them, and video finds a
 * video's current record by id. The tests cover first-page order, paging when scrolled to the end,
 * pull to refresh (also while the next page is loading), the stop at total_rec, and how ad rows
 * shift adapter positions.
 */
package com.video.song.status.statusdownloader.player.nv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.video.song.status.statusdownloader.player.nv.FragmentData.FragmentVideo.LatestFragment;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * The names of a list answer's videos as the rows show them.
     */
    static List<String> titles(String query) {
        // Underscores become spaces to match the row text; optString gives an empty string for a
        // missing name, so there is still one entry per array element.
        JSONArray data = TestHost.api(query).optJSONArray("data");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            titles.add(data.optJSONObject(i).optString("name").replace("_", " "));
        }
        return titles;
    }

    /**
     * A video as the server has it now.
     */
    static JSONObject video(String id) {
        // Searches only the first five pages of the latest list and makes fresh requests each
        // time, so counters such as view and like are current; a video not found there fails the
        // test with an AssertionError.
        for (int page = 1; page <= 5; page++) {
            JSONArray data = TestHost.api("req=statuslist&statustype=videostatus&page=" + page).optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                if (data.optJSONObject(i).optString("id").equals(id)) {
                    return data.optJSONObject(i);
                }
            }
        }
        throw new AssertionError("no video " + id);
    }

    @Test
    public void startShowsTheVideosOfThePageTheAppAsksForInTheServersOrder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        // The wait is for more than one laid-out row, and only that visible prefix is compared,
        // because rows below the screen are not bound.
        TestHost.waitUntil("the latest videos", () -> list.getChildCount() > 1);

        List<String> shown = TestHost.shownTexts(list, R.id.txtVideoTitle);
        List<String> page1 = titles("req=statuslist&statustype=videostatus&page=1");
        assertEquals(page1.subList(0, shown.size()), shown);
    }

    @Test
    public void latestPagesOnAtItsEndReloadsOnPullAndOffersTheWayBackToTop() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        View goToTop = activity.findViewById(R.id.fabGoToTop);
        TestHost.waitUntil("the latest videos", () -> list.getChildCount() > 1);
        assertEquals(View.GONE, goToTop.getVisibility());

        // 10 videos and one ad row after the first 8
        int rows = list.getAdapter().getItemCount();
        assertEquals(11, rows);
        // Scrolling to the last row loads the next page; 22 is two pages of 11 rows. The go-to-top
        // button appears once the list has been scrolled.
        list.scrollToPosition(rows - 1);
        TestHost.waitUntil("page 2", () -> list.getAdapter().getItemCount() == 22);
        assertEquals(View.VISIBLE, goToTop.getVisibility());
        // Position rows is the first row of page 2; it is scrolled into view so its title is bound
        // and can be found.
        list.scrollToPosition(rows);
        TestHost.idle();
        String firstOfPage2 = titles("req=statuslist&statustype=videostatus&page=2").get(0);
        assertTrue(TestHost.shownTexts(list, R.id.txtVideoTitle).contains(firstOfPage2));

        // The button scrolls back to the top and then hides again.
        goToTop.performClick();
        TestHost.waitUntil("the top of the list", () -> goToTop.getVisibility() == View.GONE);

        // onRefresh is called directly on the fragment in R.id.fragment, as a pull would call it;
        // the list shrinks back to one page, shown in page 1 order.
        LatestFragment latest = (LatestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        latest.onRefresh();
        TestHost.waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 11);
        TestHost.waitUntil("the first rows", () -> list.getChildCount() > 1);
        List<String> shown = TestHost.shownTexts(list, R.id.txtVideoTitle);
        assertEquals(titles("req=statuslist&statustype=videostatus&page=1").subList(0, shown.size()), shown);
    }

    @Test
    public void popularTabListsTheMostViewedAndPagesOn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.navigation_popular).performClick();
        TestHost.idle();
        RecyclerView list = activity.findViewById(R.id.popular_recycler_view);
        TestHost.waitUntil("the popular videos", () -> list.getChildCount() > 1);
        List<String> shown = TestHost.shownTexts(list, R.id.txtVideoTitle);
        assertEquals(titles("req=popularstatus&statustype=videostatus&page=1").subList(0, shown.size()), shown);

        // The popular list pages in the same way, with the same 11 rows per page.
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 1);
        TestHost.waitUntil("page 2", () -> list.getAdapter().getItemCount() == 22);
        list.scrollToPosition(rows);
        TestHost.idle();
        String firstOfPage2 = titles("req=popularstatus&statustype=videostatus&page=2").get(0);
        assertTrue(TestHost.shownTexts(list, R.id.txtVideoTitle).contains(firstOfPage2));
    }

    @Test
    public void aPullWhileTheNextPageLoadsShowsOnlyTheFirstPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both lists go through the same steps; the second pass switches to the popular tab first.
        String[] lists = {"req=statuslist&statustype=videostatus", "req=popularstatus&statustype=videostatus"};
        int[] listIds = {R.id.latest_recycler_view, R.id.popular_recycler_view};
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                activity.findViewById(R.id.navigation_popular).performClick();
                TestHost.idle();
            }
            RecyclerView list = activity.findViewById(listIds[i]);
            TestHost.waitUntil("the first page", () -> list.getChildCount() > 1);
            // the scroll asks for page 2 at once, and the pull comes before its answer
            list.scrollBy(0, 100000);
            // A count of 12, one above a page, shows that the request for page 2 is under way when
            // the pull starts.
            assertEquals(12, list.getAdapter().getItemCount());
            ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().findFragmentById(R.id.fragment)).onRefresh();
            TestHost.waitUntil("page 1 again", () -> list.getAdapter().getItemCount() == 11 && list.getChildCount() > 1);
            // The pause gives a late page-2 answer time to arrive; the count must still be 11, so
            // that answer is not appended after the refresh.
            TestHost.sleep(500);
            TestHost.idle();
            assertEquals(11, list.getAdapter().getItemCount());
            List<String> shown = TestHost.shownTexts(list, R.id.txtVideoTitle);
            assertEquals(titles(lists[i] + "&page=1").subList(0, shown.size()), shown);
        }
    }

    @Test
    public void pagingStopsAtTheServersTotal() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        TestHost.waitUntil("the latest videos", () -> list.getChildCount() > 1);
        // total_rec from the unpaged list query sets how far paging must go.
        int total = TestHost.api("req=statuslist&statustype=videostatus").optInt("total_rec");
        // Pages 1 to 5 hold all 45 videos, with an ad row after every 8
        int videos = total;
        // Keeps scrolling to the end until a round adds no rows; starting rows at 0 makes the loop
        // run at least once.
        for (int rows = 0; rows != list.getAdapter().getItemCount(); ) {
            rows = list.getAdapter().getItemCount();
            list.scrollToPosition(rows - 1);
            TestHost.sleep(300);
            TestHost.idle();
        }
        // With an ad row after every 8 videos and integer division, 45 videos give 45 + 45 / 8 =
        // 45 + 5 = 50 rows.
        assertEquals(videos + videos / 8, list.getAdapter().getItemCount());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestHost.idle();
        List<String> shown = TestHost.shownTexts(list, R.id.txtVideoTitle);
        List<String> page5 = titles("req=statuslist&statustype=videostatus&page=5");
        // The last title shown must be the last video of page 5, so nothing is cut off or repeated
        // at the end.
        assertEquals(page5.get(page5.size() - 1), shown.get(shown.size() - 1));
    }

    @Test
    public void aRowBelowAnAdRowOpensTheVideoItShows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        TestHost.waitUntil("the latest videos", () -> list.getChildCount() > 1);
        // With an ad row after the first 8 videos, adapter position 8 is the ad and position 9
        // shows the ninth video, page1.get(8).
        list.scrollToPosition(10);
        TestHost.waitUntil("the rows around the ad", () -> list.findViewHolderForAdapterPosition(7) != null
                && list.findViewHolderForAdapterPosition(8) != null && list.findViewHolderForAdapterPosition(9) != null);
        List<String> page1 = titles("req=statuslist&statustype=videostatus&page=1");

        // The ad row has no title view, so the lookup returns null.
        assertNull(list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.txtVideoTitle));
        View row = list.findViewHolderForAdapterPosition(9).itemView;
        TextView title = row.findViewById(R.id.txtVideoTitle);
        assertEquals(page1.get(8), title.getText().toString());
        assertEquals(page1.get(7), ((TextView) list.findViewHolderForAdapterPosition(7).itemView
                .findViewById(R.id.txtVideoTitle)).getText().toString());
        row.findViewById(R.id.layoutItemClicked).performClick();
        // The tap must pass the ninth video, not the one at index 9 of page 1; replacing
        // underscores matches the name to the shown title.
        ModelVideoList opened = (ModelVideoList) shadowOf(activity).getNextStartedActivity().getSerializableExtra("array");
        assertEquals(page1.get(8), opened.getName().replace("_", " "));
    }
}
