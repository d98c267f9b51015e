/*
 * Exercises the video screen's download, cancel, share, view and task-removal paths on
 * Robolectric, and compares the saved file with the bytes the server serves. Three static helpers
 * are also used by the other tests: downloadedFile computes where a video is saved on external
 * storage, serverBytes fetches the original, and notification finds a posted notification by its
 * text. Every test but the first grants the storage permission before tapping download; the first
 * checks that a tap without it only asks for it.
 */
package com.video.song.status.statusdownloader.player.nv.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.video.song.status.statusdownloader.player.nv.NumberProgress.NumberProgressBar;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.staticDataUtils.OnClearFromRecentService;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.VideoViewActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {
    /**
     * The application under test, used to grant permissions and to reach the package manager and
     * the notification service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Builds the save path from the video name plus the extension cut from the URL at its last
     * dot, under Status/VidStatus. For the name Song and a URL ending in clip.mp4 this gives
     * Status/VidStatus/Song.mp4. With no dot in the URL, lastIndexOf returns -1 and substring
     * throws.
     */
    static File downloadedFile(ModelVideoList video) {
        String url = video.getVideourl();
        return new File(Environment.getExternalStorageDirectory(),
                "Status/VidStatus/" + video.getName() + url.substring(url.lastIndexOf('.')));
    }

    /**
     * Reads the whole response of a real request to the video URL; try-with-resources closes the
     * stream even when the read fails.
     */
    static byte[] serverBytes(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns the first notification whose content text equals the given text exactly, or null if
     * none matches; the tests use null to show that a notification was never posted.
     */
    static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (text.equals(shadowOf(notification).getContentText().toString())) {
                return notification;
            }
        }
        return null;
    }

    @Test
    public void downloadAsksForStorageThenSavesTheVideoAndNotifies() throws Exception {
        VideoViewActivity screen = VideoScreenTest.openFirstLatestVideo();
        ModelVideoList video = VideoScreenTest.shownVideo(screen);
        File file = downloadedFile(video);

        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Without the permission the tap only requests it, so once pending work has run no file
        // exists.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        TestHost.idle();
        assertFalse(file.exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // The progress layout is visible straight after the tap, before the transfer completes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutProgress).getVisibility());
        // The "Download complete" notification marks the end; then the file must match the server
        // byte for byte and the bar must be at 100.
        TestHost.waitUntil("the download", () -> notification("Download complete") != null);
        assertArrayEquals(serverBytes(video.getVideourl()), Files.readAllBytes(file.toPath()));
        assertEquals(100, ((NumberProgressBar) screen.findViewById(R.id.progressBarDownloadNumber)).getProgress());
        assertEquals(View.GONE, screen.findViewById(R.id.layoutProgress).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgdownloadview).getVisibility());

        // The notification's content intent reopens the video screen for the same video, carried
        // in the "array" extra.
        Intent reopen = shadowOf(notification("Download complete").contentIntent).getSavedIntent();
        assertEquals(VideoViewActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals(video.getId(), ((ModelVideoList) reopen.getSerializableExtra("array")).getId());
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesTheFile() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoViewActivity screen = VideoScreenTest.openFirstLatestVideo();
        File file = downloadedFile(VideoScreenTest.shownVideo(screen));

        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Cancel is tapped right after the start; the sleep and idle after the progress hides let
        // any work still pending finish before the test checks that there is no file and no
        // completion notification.
        screen.findViewById(R.id.imgCancelDownload).performClick();
        TestHost.waitUntil("the cancel", () -> screen.findViewById(R.id.layoutProgress).getVisibility() == View.GONE);
        TestHost.sleep(300);
        TestHost.idle();
        assertFalse(file.exists());
        assertNull(notification("Download complete"));
        // The download button is shown again after the cancel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
    }

    @Test
    public void aShareDownloadsFirstThenHandsTheFileToTheApp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoViewActivity screen = VideoScreenTest.openFirstLatestVideo();
        File file = downloadedFile(VideoScreenTest.shownVideo(screen));

        // The share button downloads first; the wait is for an ACTION_SEND intent, and peek leaves
        // that intent queued for the get below.
        screen.findViewById(R.id.imgWhtasandroidAction).performClick();
        TestHost.waitUntil("the share", () -> {
            Intent started = shadowOf(screen).peekNextStartedActivity();
            return started != null && Intent.ACTION_SEND.equals(started.getAction());
        });
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/mp4", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's provider; Uri.encode matches the way the file
        // name is escaped in the URI's string form.
        assertEquals("content://com.video.song.status.statusdownloader.player.nv.provider/external_files/Status/VidStatus/"
                + Uri.encode(file.getName()), stream.toString());
        // Sharing leaves the saved file on disk.
        assertTrue(file.exists());

        // The file is already saved, so the general share intent is expected at once, without a
        // wait, and carries the same stream.
        screen.findViewById(R.id.imgShareAction).performClick();
        Intent general = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, general.getAction());
        assertEquals(stream, general.getParcelableExtra(Intent.EXTRA_STREAM));

        // A resolver entry for ACTION_SEND with video/mp4 makes the package manager report that
        // package; the button then starts a chooser whose EXTRA_INTENT targets it.
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/mp4"), facebook);
        screen.findViewById(R.id.imgFacebookAction).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent toFacebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", toFacebook.getPackage());
        assertEquals(stream, toFacebook.getParcelableExtra(Intent.EXTRA_STREAM));

        // checkActivities(true) makes starting an activity that nothing resolves fail, and the app
        // reports that with a toast.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.imgInstragramAction).performClick();
        assertEquals("Instagram have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theViewButtonOpensTheDownloadedVideo() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoViewActivity screen = VideoScreenTest.openFirstLatestVideo();
        File file = downloadedFile(VideoScreenTest.shownVideo(screen));
        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Waits for the view button, which appears once the download has finished.
        TestHost.waitUntil("the download", () -> screen.findViewById(R.id.imgdownloadview).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.imgdownloadview).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        // The ACTION_VIEW data carries the same provider path as the share intents.
        assertEquals("/external_files/Status/VidStatus/" + file.getName(), view.getData().getPath());

        // With no resolvable player, the same tap shows a toast instead.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.imgdownloadview).performClick();
        assertEquals("No any suitable app found to play video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void swipingTheAppFromRecentsCancelsDownloadsAndNotifications() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Creating the main screen starts OnClearFromRecentService; the test builds that service
        // from the recorded intent so it can call onTaskRemoved directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OnClearFromRecentService.class.getName(), started.getComponent().getClassName());
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class, started)
                .create().startCommand(0, 1).get();
        VideoViewActivity screen = VideoScreenTest.openFirstLatestVideo(main);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A separate notification with id 1 is posted so the check below covers every
        // notification, not only the download's.
        notifications.notify(1, new Notification());

        screen.findViewById(R.id.imgDownloadVideoDetails).performClick();
        // Removing the task while the download runs must clear all notifications and bring back
        // the download button.
        service.onTaskRemoved(new Intent(app, MainActivity.class));
        TestHost.waitUntil("the notifications cleared", () -> shadowOf(notifications).getAllNotifications().isEmpty());
        // The sleep and idle give any pending work time to run; the notifications must still be
        // empty afterwards.
        TestHost.sleep(300);
        TestHost.idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgDownloadVideoDetails).getVisibility());
    }
}
