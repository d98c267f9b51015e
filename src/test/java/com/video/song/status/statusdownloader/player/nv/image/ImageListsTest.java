/*
 * Drives the image section of the main screen under Robolectric and checks its three tabs against
 * the answers TestHost.api fetches for the same queries. Each test opens the section at pager
 * index 2, finds the grid of the tab in view, and waits with assertShows until the grid's item
 * count and tapped ids match the query's data. It then goes on to paging, the page chooser dialog,
 * refresh or a category screen. The static helpers take no instance state because ImageViewerTest
 * and TextListsTest call them too.
 */
package com.video.song.status.statusdownloader.player.nv.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.model.ModalTextStatus;
import com.video.song.status.statusdownloader.player.nv.ui.DPImagesView;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.categoryActiv.DPImagesStatusActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageListsTest {

    @Before
    public void setUp() {
        // Must run before each test so every test starts from the host state TestHost prepares.
        TestHost.setUp();
    }

    /**
     * Builds and fully starts MainActivity, then moves its ViewPager to index 2, the image
     * section; idling lets the pager attach that fragment before callers look it up.
     */
    static MainActivity openImageSection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<ViewPager>findViewById(R.id.container).setCurrentItem(2);
        TestHost.idle();
        return main;
    }

    /**
     * The tabs replace one another in the fragmentdpimage slot, so callers read this again after
     * each bottom-navigation click rather than keeping the old view.
     */
    static View shownTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentdpimage).getView();
    }

    /**
     * A loaded thumbnail is told apart by a bitmap exactly 200 pixels wide; a non-bitmap drawable,
     * null or a bitmap of any other width gives false.
     */
    static boolean isThumbnail(Drawable drawable) {
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 200;
    }

    /**
     * Taps a cell of the grid; gives the screen it opens, started as the tap asks.
     */
    static Intent tap(RecyclerView grid, int position) {
        // Clicks the thumbnail inside the cell. findViewHolderForAdapterPosition gives null for a
        // position not laid out, so callers wait for it or scroll to it first.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail).performClick();
        // The grid's context is its activity; getNextStartedActivity consumes the recorded intent,
        // so each tap's intent is read once.
        return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
    }

    static String tappedId(RecyclerView grid, int position) {
        Intent opened = tap(grid, position);
        // The opened screen gets the whole list plus the tapped index. Reading the item at that
        // index checks both together: tapping cell 3 must give data[3]'s id. A missing position
        // extra gives -1 and get throws.
        ArrayList<?> statuses = (ArrayList<?>) opened.getSerializableExtra("arraystatus");
        return ((ModalTextStatus) statuses.get(opened.getIntExtra("position", -1))).getId();
    }

    /**
     * Waits until the grid holds the answer to the query, with the "200x200_" thumbnail that
     * stands beside each image in its first cell.
     */
    public static void assertShows(RecyclerView grid, String query) {
        // The expected ids come from the same query sent directly, so the assertions follow
        // whatever the API answers.
        JSONArray data = TestHost.api(query).optJSONArray("data");
        // Both conditions are needed, since the adapter can hold the items before the grid has
        // laid out cell 0.
        TestHost.waitUntil(query, () -> grid.getAdapter().getItemCount() == data.length()
                && grid.findViewHolderForAdapterPosition(0) != null);
        // Cells 0, 1 and 3 are sampled; each tap's intent is consumed by tappedId, so none is left
        // over for later checks.
        for (int i : new int[]{0, 1, 3}) {
            assertEquals(data.optJSONObject(i).optString("id"), tappedId(grid, i));
        }
        ImageView first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail);
        // The thumbnail loads on its own after the ids already match, so it gets a separate wait.
        TestHost.waitUntil("the thumbnail", () -> isThumbnail(first.getDrawable()));
    }

    @Test
    public void latestImagesShowThumbnailsAndPageOnWithAFullWidthLoadingRow() {
        MainActivity main = openImageSection();
        RecyclerView grid = shownTab(main).findViewById(R.id.recycler_viewdpimages);
        assertShows(grid, "req=statuslist&statustype=imagestatus&page=1");

        // Scrolling to cell 9, the last of page 1's 10, starts the next-page load, which first
        // appends a loading row at position 10.
        grid.scrollToPosition(9);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Single looper tasks are run instead of TestHost.idle so the loop stops in the short
        // window where the count is 11 (10 cells plus the loading row), before page 2 replaces
        // that row.
        while (grid.getAdapter().getItemCount() != 11) {
            if (looper.isIdle()) {
                TestHost.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // The loading row spans 2 columns, the full width, while the normal cell at 9 spans 1.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(10));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(9));
        // 20 is the two pages of 10 once the loading row is gone.
        TestHost.waitUntil("page 2", () -> grid.getAdapter().getItemCount() == 20);
        grid.scrollToPosition(11);
        TestHost.waitUntil("the new cells", () -> grid.findViewHolderForAdapterPosition(10) != null);
        // Position 10 is now the first cell of page 2, so its id must be page 2's first item.
        assertEquals(TestHost.api("req=statuslist&statustype=imagestatus&page=2").optJSONArray("data")
                .optJSONObject(0).optString("id"), tappedId(grid, 10));
    }

    @Test
    public void popularImagesGoToTheChosenPageAndReloadOnRefresh() {
        MainActivity main = openImageSection();
        // The popular tab takes the same fragment slot but its grid has a different id.
        main.findViewById(R.id.navigation_popular_dpimage).performClick();
        TestHost.idle();
        RecyclerView grid = shownTab(main).findViewById(R.id.recycler_view);
        String popular = "req=popularstatus&statustype=imagestatus";
        assertShows(grid, popular + "&page=1");

        shownTab(main).findViewById(R.id.fab).performClick();
        AlertDialog pages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Five entries with index 0 checked means page 1 is the current page; clicking index 2
        // chooses page 3.
        assertEquals(5, pages.getListView().getAdapter().getCount());
        assertEquals(0, pages.getListView().getCheckedItemPosition());
        pages.getListView().performItemClick(null, 2, 0);
        assertShows(grid, popular + "&page=3");

        // Refresh reloads page 1 whichever page was chosen.
        shownTab(main).findViewById(R.id.btnRefresh).performClick();
        assertShows(grid, popular + "&page=1");
    }

    @Test
    public void categoryTabOpensTheImagesOfACategory() {
        MainActivity main = openImageSection();
        main.findViewById(R.id.navigation_catgory_dpimage).performClick();
        TestHost.idle();
        RecyclerView categories = shownTab(main).findViewById(R.id.category_recycler_view);
        // Rows are counted as laid-out children, so all four categories fit on screen.
        TestHost.waitUntil("the categories", () -> categories.getChildCount() == 4);
        assertEquals(Arrays.asList("Nature", "Cute", "Quotes", "Cool"), TestHost.shownTexts(categories, R.id.textCategoryName));

        // Row 3 is Cool; its click only records the intent, so the category screen is built from
        // that intent.
        categories.getChildAt(3).findViewById(R.id.LLcatclick).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DPImagesStatusActivity.class.getName(), opened.getComponent().getClassName());
        DPImagesStatusActivity category = Robolectric.buildActivity(DPImagesStatusActivity.class, opened).setup().get();
        assertEquals("Cool", category.getSupportActionBar().getTitle());
        RecyclerView grid = category.findViewById(R.id.recycler_view);
        // The grid must show the answer for category_id 24, the category the Cool row opens.
        assertShows(grid, "req=statuslist&statustype=imagestatus&category_id=24");

        // the viewer pages on in the category: its 11 images make a second page of one
        DPImagesView viewer = Robolectric.buildActivity(DPImagesView.class, tap(grid, 0)).setup().get();
        // Item 9 is the last of the first 10, so moving there makes the viewer fetch the
        // category's next page.
        ViewPager pager = viewer.findViewById(R.id.pager);
        pager.setCurrentItem(9);
        TestHost.waitUntil("the next page in the viewer", () -> pager.getAdapter().getCount() > 10);
        TestHost.idle();
        // After idling, exactly 11 shows that the second page added one image and nothing else
        // stayed in the pager.
        assertEquals(11, pager.getAdapter().getCount());
    }
}
