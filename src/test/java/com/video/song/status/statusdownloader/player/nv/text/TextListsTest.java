/*
 * Checks the text section of the main screen: rows numbered across pages, the popular tab's page
 * chooser and refresh, refresh with no network in both the text list and the image grid, the
 * category screen, and the row below the ad row. Expected texts come from TestHost.api for the
 * same query, and assertShows compares only the rows laid out on screen with the start of that
 * answer and with their numbers. TextViewerTest reuses the helpers here, and the image part reuses
 * ImageListsTest's.
 */
package com.video.song.status.statusdownloader.player.nv.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.image.ImageListsTest;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.TextStatusView;
import com.video.song.status.statusdownloader.player.nv.ui.categoryActiv.TextStatusActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextListsTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * The statuses of a list answer, as the rows show them.
     */
    static List<String> texts(String query) {
        // Keeps the text field of each item in answer order, which is the order the rows must
        // show.
        JSONArray data = TestHost.api(query).optJSONArray("data");
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            texts.add(data.optJSONObject(i).optString("text"));
        }
        return texts;
    }

    /**
     * Row numbers as strings, e.g. numbers(21, 3) gives 21, 22 and 23.
     */
    static List<String> numbers(int first, int count) {
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            numbers.add(String.valueOf(first + i));
        }
        return numbers;
    }

    /**
     * Waits until the list shows the start of the answer to the query, numbered from first on.
     */
    static void assertShows(RecyclerView list, String query, int first) {
        List<String> expected = texts(query);
        TestHost.waitUntil(query, () -> {
            // Only the laid-out rows are compared, as a prefix of the expected list, so the check
            // holds however many rows fit on screen. More than one row is required so a single
            // leftover row cannot pass, and the numbers must run from first on, e.g. page 3 starts
            // at 21 after 20 statuses.
            List<String> shown = TestHost.shownTexts(list, R.id.txtStatus);
            return shown.size() > 1 && shown.equals(expected.subList(0, shown.size()))
                    && TestHost.shownTexts(list, R.id.txtNumber).equals(numbers(first, shown.size()));
        });
    }

    /**
     * Index 1 of the main pager is the text section.
     */
    static MainActivity openTextSection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<ViewPager>findViewById(R.id.container).setCurrentItem(1);
        TestHost.idle();
        return main;
    }

    static View shownTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmenttext).getView();
    }

    static RecyclerView shownList(MainActivity main) {
        return shownTab(main).findViewById(R.id.recycler_view);
    }

    @Test
    public void latestTextsAreNumberedAcrossPagesAndPageOnAtTheEnd() {
        MainActivity main = openTextSection();
        RecyclerView list = shownList(main);
        assertShows(list, "req=statuslist&statustype=textstatus&page=1", 1);

        // 10 statuses and an ad row after the first 8
        int rows = list.getAdapter().getItemCount();
        // Scrolling to the last row starts page 2; 22 is two pages of 10 statuses, each with its
        // ad row.
        list.scrollToPosition(rows - 1);
        TestHost.waitUntil("page 2", () -> list.getAdapter().getItemCount() == 22);
        // Page 2 starts at position 11, so rows + 1 is its second status: numbering goes on from
        // page 1's 10 and gives 12.
        list.scrollToPosition(rows + 1);
        TestHost.idle();
        List<String> page2 = texts("req=statuslist&statustype=textstatus&page=2");
        List<String> shown = TestHost.shownTexts(list, R.id.txtStatus);
        List<String> numbers = TestHost.shownTexts(list, R.id.txtNumber);
        assertEquals(page2.get(1), shown.get(shown.size() - 1));
        assertEquals("12", numbers.get(numbers.size() - 1));

        // Refresh reloads page 1 and restarts the numbering at 1.
        shownTab(main).findViewById(R.id.btnRefresh).performClick();
        assertShows(list, "req=statuslist&statustype=textstatus&page=1", 1);
    }

    @Test
    public void popularTextsGoToTheChosenPageAndReloadOnRefresh() {
        MainActivity main = openTextSection();
        main.findViewById(R.id.navigation_popular_text).performClick();
        TestHost.idle();
        RecyclerView list = shownList(main);
        String popular = "req=popularstatus&statustype=textstatus";
        assertShows(list, popular + "&page=1", 1);

        shownTab(main).findViewById(R.id.fab).performClick();
        AlertDialog pages = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = pages.getListView();
        // 45 statuses at 10 a page make 5 pages, the current one checked
        assertEquals(5, choices.getAdapter().getCount());
        assertEquals("Page 5", choices.getAdapter().getItem(4).toString());
        assertEquals(0, choices.getCheckedItemPosition());
        // Index 2 chooses page 3, so the numbering starts at 21 after the 20 statuses of pages 1
        // and 2.
        choices.performItemClick(null, 2, 0);
        assertShows(list, popular + "&page=3", 21);

        // The list's parent is the pull-to-refresh layout; onRefresh is called on the fragment as
        // a pull would, and the layout must stay enabled afterward.
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.fragmenttext)).onRefresh();
        assertShows(list, popular + "&page=1", 1);
        assertTrue(pull.isEnabled());
    }

    @Test
    public void refreshWithoutNetworkEmptiesTextListAndImageGridUntilTheRefreshButton() {
        MainActivity main = openTextSection();
        RecyclerView list = shownList(main);
        assertShows(list, "req=statuslist&statustype=textstatus&page=1", 1);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline refresh.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // With no active network the refresh shows a toast and empties the list; the scroll over
        // the empty list comes before the button, which must still load page 1 numbered from 1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager().findFragmentById(R.id.fragmenttext)).onRefresh();
        TestHost.idle();
        assertEquals("No Network Present", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getChildCount());
        list.scrollBy(0, 500);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shownTab(main).findViewById(R.id.btnRefresh).performClick();
        assertShows(list, "req=statuslist&statustype=textstatus&page=1", 1);

        // The same offline refresh is repeated on the image grid at pager index 2.
        main.<ViewPager>findViewById(R.id.container).setCurrentItem(2);
        TestHost.idle();
        Fragment images = main.getSupportFragmentManager().findFragmentById(R.id.fragmentdpimage);
        RecyclerView grid = images.getView().findViewById(R.id.recycler_viewdpimages);
        String latestImages = "req=statuslist&statustype=imagestatus&page=1";
        ImageListsTest.assertShows(grid, latestImages);
        // Clears the toasts so the check below sees the grid's own toast, not the text list's.
        ShadowToast.reset();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) images).onRefresh();
        TestHost.idle();
        assertEquals("No Network Present", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid.getChildCount());
        grid.scrollBy(0, 500);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        images.getView().findViewById(R.id.btnRefresh).performClick();
        ImageListsTest.assertShows(grid, latestImages);
    }

    @Test
    public void categoryTabOpensTheStatusesOfACategory() {
        MainActivity main = openTextSection();
        main.findViewById(R.id.navigation_catgory_text).performClick();
        TestHost.idle();
        RecyclerView grid = shownTab(main).findViewById(R.id.category_recycler_view);
        TestHost.waitUntil("the categories", () -> grid.getChildCount() == 4);
        assertEquals(Arrays.asList("Motivation", "Friendship", "Life", "Good Morning"),
                TestHost.shownTexts(grid, R.id.textCategoryName));

        // Row 2 is Life; its click only records the intent, so the category screen is built from
        // it and must query category_id 13.
        grid.getChildAt(2).findViewById(R.id.LLcatclick).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TextStatusActivity.class.getName(), opened.getComponent().getClassName());
        TextStatusActivity category = Robolectric.buildActivity(TextStatusActivity.class, opened).setup().get();
        assertEquals("Life", category.getSupportActionBar().getTitle());
        RecyclerView list = category.findViewById(R.id.recycler_view);
        String life = "req=statuslist&statustype=textstatus&category_id=13";
        assertShows(list, life, 1);

        // the viewer pages on in the category: its 11 statuses make a second page of one
        list.getChildAt(0).findViewById(R.id.llClick).performClick();
        TextStatusView viewer = Robolectric.buildActivity(TextStatusView.class, shadowOf(category).getNextStartedActivity()).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // Item 9 is the last of the first 10, so reaching it loads the category's second page; 11
        // items in all, and item 10 shows page 2's first status.
        pager.setCurrentItem(9);
        TestHost.waitUntil("the next page in the viewer", () -> pager.getAdapter().getCount() > 10);
        TestHost.idle();
        assertEquals(11, pager.getAdapter().getCount());
        pager.setCurrentItem(10);
        TestHost.idle();
        assertEquals(texts(life + "&page=2").get(0), TextViewerTest.shownPage(viewer));
    }

    @Test
    public void aRowBelowTheAdRowOpensTheStatusItShows() {
        MainActivity main = openTextSection();
        RecyclerView list = shownList(main);
        assertShows(list, "req=statuslist&statustype=textstatus&page=1", 1);
        // Positions 0 to 7 hold statuses 1 to 8 and 8 is the ad row, so position 9 shows status 9.
        list.scrollToPosition(9);
        TestHost.waitUntil("the row below the ad", () -> list.findViewHolderForAdapterPosition(9) != null);

        View row = list.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("9", ((TextView) row.findViewById(R.id.txtNumber)).getText().toString());
        row.findViewById(R.id.llClick).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The viewer gets index 8 in the status list, which leaves the ad row out, and shows it as
        // 9.
        assertEquals(8, opened.getIntExtra("position", -1));
        TextStatusView viewer = Robolectric.buildActivity(TextStatusView.class, opened).setup().get();
        assertEquals("9", ((TextView) viewer.findViewById(R.id.txtpos)).getText().toString());
    }
}
