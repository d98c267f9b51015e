/*
 * Checks the text status viewer opened from the first row of the latest-texts list: its counters,
 * stepping, the like toggle, both shares, the copy, and loading page 2 when the pager reaches the
 * last status of page 1. Expected texts and counts come from TestHost.api for the same query, and
 * shownPage reads the text of the page in view; TextListsTest uses shownPage too.
 */
package com.video.song.status.statusdownloader.player.nv.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.TextStatusView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextViewerTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    private static String text(TextStatusView viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    @Test
    public void viewerStepsLikesSharesCopiesAndLoadsTheNextPage() {
        MainActivity main = TextListsTest.openTextSection();
        RecyclerView list = TextListsTest.shownList(main);
        String latest = "req=statuslist&statustype=textstatus&page=";
        TextListsTest.assertShows(list, latest + 1, 1);
        list.getChildAt(0).findViewById(R.id.llClick).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        TextStatusView viewer = Robolectric.buildActivity(TextStatusView.class, opened).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        List<String> page1 = TextListsTest.texts(latest + 1);
        JSONObject first = TestHost.api(latest + 1).optJSONArray("data").optJSONObject(0);
        assertEquals("1", text(viewer, R.id.txtpos));
        assertEquals("45", text(viewer, R.id.txttotal));
        assertEquals(page1.get(0), shownPage(viewer));
        // Before any tap the label is the view field followed by Liked; after a tap it reads
        // likes, and a second tap gives back the original count.
        assertEquals(first.optString("view") + " Liked", text(viewer, R.id.txtlike));

        viewer.findViewById(R.id.ibtnnext).performClick();
        assertEquals("2", text(viewer, R.id.txtpos));
        viewer.findViewById(R.id.ibtnpriv).performClick();
        assertEquals("1", text(viewer, R.id.txtpos));

        int likes = first.optInt("view");
        viewer.findViewById(R.id.ibtnlike).performClick();
        assertEquals((likes + 1) + " likes", text(viewer, R.id.txtlike));
        viewer.findViewById(R.id.ibtnlike).performClick();
        assertEquals(likes + " likes", text(viewer, R.id.txtlike));

        viewer.findViewById(R.id.ibtnengigernalshare).performClick();
        // The general share is wrapped in a chooser; the actual share intent is its EXTRA_INTENT
        // and carries the status text.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(page1.get(0), share.getStringExtra(Intent.EXTRA_TEXT));
        viewer.findViewById(R.id.ibtnengwhatsup).performClick();
        Intent whatsapp = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(page1.get(0), whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        // Copy puts the status text in the first clip item and confirms with a toast.
        viewer.findViewById(R.id.ibtnengcopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page1.get(0), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied Status Succesfully", ShadowToast.getTextOfLatestToast());

        // Item 9 is the last of page 1; reaching it loads page 2 for 20 items, and item 10, shown
        // as 11, holds page 2's first status.
        pager.setCurrentItem(9);
        assertEquals("10", text(viewer, R.id.txtpos));
        TestHost.waitUntil("page 2 in the viewer", () -> pager.getAdapter().getCount() == 20);
        pager.setCurrentItem(10);
        assertEquals("11", text(viewer, R.id.txtpos));
        TestHost.idle();
        assertEquals(TextListsTest.texts(latest + 2).get(0), shownPage(viewer));
    }

    /**
     * The text of the pager's page in view.
     */
    static String shownPage(TextStatusView viewer) {
        // Several page fragments can be attached at once, so the one with its user-visible hint
        // set is read; null when none has it.
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return ((TextView) page.getView().findViewById(R.id.txtSMS)).getText().toString();
            }
        }
        return null;
    }
}
