/*
 * Drives the download library tab end to end on Robolectric: it checks the empty placeholder
 * first, then makes a real download from the video screen, then uses the library row's open, share
 * and delete actions. The storage permission is granted before the download tap, and the library
 * is opened again after the download so it lists the new file. Deletion goes through a
 * confirmation dialog, so the test checks both the cancel path and the confirm path against the
 * file on disk and the adapter count.
 */
package com.video.song.status.statusdownloader.player.nv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.VideoViewActivity;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Taps the library item of the bottom navigation and calls TestHost.idle before the lookup, so
     * the list is fetched after the tab switch has been processed.
     */
    private static RecyclerView openLibrary(MainActivity main) {
        main.findViewById(R.id.navigation_download).performClick();
        TestHost.idle();
        return main.findViewById(R.id.download_recycler_view);
    }

    @Test
    public void libraryListsTheDownloadsOpensSharesAndDeletesThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing downloaded yet the empty placeholder is visible; getRootView reaches it
        // from the list wherever it sits in the layout.
        assertEquals(View.VISIBLE, openLibrary(main).getRootView().findViewById(R.id.relNoFavouriteRecode).getVisibility());

        // Granting the permission first means the download tap below starts saving instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.navigation_latest).performClick();
        TestHost.idle();
        VideoViewActivity screen = VideoScreenTest.openFirstLatestVideo(main);
        ModelVideoList video = VideoScreenTest.shownVideo(screen);
        File file = VideoDownloadTest.downloadedFile(video);
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // The view button turning visible is the sign that the file has been written.
        TestHost.waitUntil("the download", () -> screen.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);

        RecyclerView library = openLibrary(main);
        // The single row is the video just downloaded; the title check below ties it to that
        // video's name.
        TestHost.waitUntil("the library row", () -> library.getChildCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.relNoFavouriteRecode).getVisibility());
        assertEquals(Collections.singletonList(video.getName()), TestHost.shownTexts(library, R.id.txtVideoTitle));
        View row = library.getChildAt(0);

        row.findViewById(R.id.layoutItemClicked).performClick();
        // The row tap starts the video screen with the same ModelVideoList in the "array" extra,
        // matched here by id.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(video.getId(), ((ModelVideoList) opened.getSerializableExtra("array")).getId());

        row.findViewById(R.id.imgShareWhatsappListItem).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        // Only the path is compared: the share's stream URI maps external storage to
        // external_files, so it must point at the saved file under Status/VidStatus.
        assertEquals("/external_files/Status/VidStatus/" + file.getName(),
                ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

        row.findViewById(R.id.imgDeleteVideo).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation must leave both the file and the row in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.idle();
        assertTrue(file.exists());
        assertEquals(1, library.getAdapter().getItemCount());

        // The same row view is reused for the confirm path; after deletion the adapter is empty,
        // the placeholder returns, and it is still shown when the tab is opened again.
        row.findViewById(R.id.imgDeleteVideo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        assertFalse(file.exists());
        assertEquals(0, library.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.relNoFavouriteRecode).getVisibility());
        assertEquals(View.VISIBLE, openLibrary(main).getRootView().findViewById(R.id.relNoFavouriteRecode).getVisibility());
    }
}
