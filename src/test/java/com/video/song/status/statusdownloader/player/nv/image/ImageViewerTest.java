/*
 * Checks the full-image viewer opened from cell 0 of the latest-images grid: its counters,
 * stepping, the like toggle, the download behind the storage permission, and the view and share
 * intents that point at the saved file through a content URI. One test runs all steps in order
 * because later steps depend on earlier ones: the share intents reuse the file the download saved,
 * and the last part steps to images not yet saved. Expected values come from TestHost.api for the
 * same query, and ImageListsTest's helpers reach the grid.
 */
package com.video.song.status.statusdownloader.player.nv.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.ui.DPImagesView;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    private static String text(DPImagesView viewer, int id) {
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    /**
     * The image of the pager's page in view.
     */
    private static ImageView shownPage(DPImagesView viewer) {
        // Several page fragments can be attached at once, so the one in view is found by its
        // user-visible hint; null if none has it set.
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint()) {
                return page.getView().findViewById(R.id.txtSMSDPimages);
            }
        }
        return null;
    }

    @Test
    public void viewerShowsStepsLikesDownloadsViewsAndSharesTheImage() throws Exception {
        MainActivity main = ImageListsTest.openImageSection();
        RecyclerView grid = ImageListsTest.shownTab(main).findViewById(R.id.recycler_viewdpimages);
        String latest = "req=statuslist&statustype=imagestatus&page=1";
        ImageListsTest.assertShows(grid, latest);
        DPImagesView viewer = Robolectric.buildActivity(DPImagesView.class, ImageListsTest.tap(grid, 0)).setup().get();
        JSONObject image = TestHost.api(latest).optJSONArray("data").optJSONObject(0);
        String url = image.optString("imgurl");
        // The counters are 1-based: the tapped cell 0 shows as 1, and the total is 45 although
        // only one page is loaded.
        assertEquals("1", text(viewer, R.id.txtpos));
        assertEquals("45", text(viewer, R.id.txttotal));
        // The full image is told apart from the 200-pixel thumbnail by its width of 480.
        TestHost.waitUntil("the full image", () -> shownPage(viewer).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shownPage(viewer).getDrawable()).getBitmap().getWidth() == 480);

        viewer.findViewById(R.id.ibtnnext).performClick();
        assertEquals("2", text(viewer, R.id.txtpos));
        viewer.findViewById(R.id.ibtnpriv).performClick();
        assertEquals("1", text(viewer, R.id.txtpos));
        // The like count starts from the item's view field; a second tap undoes the first and
        // gives back the original number.
        viewer.findViewById(R.id.ibtnlike).performClick();
        assertEquals((image.optInt("view") + 1) + " likes", text(viewer, R.id.txtlike));
        viewer.findViewById(R.id.ibtnlike).performClick();
        assertEquals(image.optInt("view") + " likes", text(viewer, R.id.txtlike));

        // The saved file takes the last path segment of imgurl, e.g. a URL ending in img/a.jpg
        // saves as a.jpg under Status/DP Images on external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "Status/DP Images/" + url.substring(url.lastIndexOf('/') + 1));
        viewer.findViewById(R.id.imgdownload).performClick();
        // Without the permission the click only requests it; idling then proves no file was
        // written meanwhile.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(viewer).getLastRequestedPermission().requestedPermissions[0]);
        TestHost.idle();
        assertFalse(file.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, the same click downloads; the view icon appears and the download icon
        // turns invisible when it is done, which is what the wait watches.
        viewer.findViewById(R.id.imgdownload).performClick();
        TestHost.waitUntil("the download", () -> viewer.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.imgdownload).getVisibility());
        // A fresh fetch of the URL must match the saved bytes, so the file was written whole.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }

        // The file is reached through FileProvider, so the URI path is its external_files root
        // followed by the path under external storage.
        String contentPath = "/external_files/Status/DP Images/" + file.getName();
        viewer.findViewById(R.id.imgdownloadview).performClick();
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertEquals(contentPath, view.getData().getPath());
        // The read grant lets the receiving app open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The package-targeted share and the general share both carry the saved file's URI as
        // EXTRA_STREAM with an image type.
        viewer.findViewById(R.id.ibtnengwhatsup).performClick();
        Intent whatsapp = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("image/*", whatsapp.getType());
        assertEquals(contentPath, ((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        viewer.findViewById(R.id.ibtnengigernalshare).performClick();
        assertEquals(contentPath, ((Uri) shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        // a share downloads first; a plain download after it shares nothing
        shadowOf(viewer).clearNextStartedActivities();
        // Stepping on reaches an image not yet saved, so the share must download first and only
        // then start its intent, which the wait watches for.
        viewer.findViewById(R.id.ibtnnext).performClick();
        viewer.findViewById(R.id.ibtnengwhatsup).performClick();
        TestHost.waitUntil("the download for the share", () -> shadowOf(viewer).peekNextStartedActivity() != null);
        assertEquals("com.whatsapp", shadowOf(viewer).getNextStartedActivity().getPackage());
        // The plain download of the next image ends with the view icon shown but starts no
        // activity.
        viewer.findViewById(R.id.ibtnnext).performClick();
        viewer.findViewById(R.id.imgdownload).performClick();
        TestHost.waitUntil("the plain download", () -> viewer.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
