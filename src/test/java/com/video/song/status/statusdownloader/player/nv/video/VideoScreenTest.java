/*
 * Opens the video screen as a tap on the first row of the start screen's latest list does, and
 * checks it against the server: title, thumbnail, related videos, playback with its view count,
 * like and dislike counts, and a link-type status that opens its address instead.
 * openFirstLatestVideo, startFirstLatestVideo and shownVideo are also used by the other tests;
 * startFirstLatestVideo returns the controller so a test can drive the screen's lifecycle further.
 * Counters are read back through VideoListsTest.video, so each change is checked on the server as
 * well as on screen.
 */
package com.video.song.status.statusdownloader.player.nv.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.model.ModelVideoList;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;
import com.video.song.status.statusdownloader.player.nv.ui.SearchActivity;
import com.video.song.status.statusdownloader.player.nv.ui.VideoViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoScreenTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Opens the video screen of the first row of the start's latest list, as a tap does.
     */
    static VideoViewActivity openFirstLatestVideo() {
        return openFirstLatestVideo(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Overload for tests that need the same MainActivity afterwards, such as the library and
     * task-removal tests.
     */
    static VideoViewActivity openFirstLatestVideo(MainActivity main) {
        return startFirstLatestVideo(main).get();
    }

    /**
     * Waits for the first page, taps row 0 and builds a set-up VideoViewActivity from the recorded
     * intent; the class assertion fails early if the tap started anything else.
     */
    static ActivityController<VideoViewActivity> startFirstLatestVideo(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.latest_recycler_view);
        TestHost.waitUntil("the latest videos", () -> list.getChildCount() > 1);
        list.getChildAt(0).findViewById(R.id.layoutItemClicked).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(VideoViewActivity.class, opened).setup();
    }

    /**
     * The screen's video is the ModelVideoList it received as the "array" extra.
     */
    static ModelVideoList shownVideo(VideoViewActivity screen) {
        return (ModelVideoList) screen.getIntent().getSerializableExtra("array");
    }

    @Test
    public void videoScreenShowsTheVideoItsRelatedOnesAndPlaysIt() throws Exception {
        VideoViewActivity screen = openFirstLatestVideo();
        ModelVideoList video = shownVideo(screen);
        // The title shows the name with underscores replaced by spaces.
        assertEquals(video.getName().replace("_", " "), ((TextView) screen.findViewById(R.id.txtVideoTitleDetails)).getText().toString());
        ImageView thumbnail = screen.findViewById(R.id.imageViewThumbDetails);
        // The wait ends only when a bitmap 480 pixels wide is shown, so any other drawable does
        // not count.
        TestHost.waitUntil("the thumbnail", () -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 480);

        RecyclerView related = screen.findViewById(R.id.recyclerViewRelated);
        // The related query uses the video's tag and id; the rows must follow the server's order,
        // and the first row must open that video.
        JSONArray expected = TestHost.api("req=relatedstatus&statustype=videostatus&tag=" + video.getTag()
                + "&id=" + video.getId()).getJSONArray("data");
        TestHost.waitUntil("the related videos", () -> related.getAdapter().getItemCount() == expected.length());
        TestHost.waitUntil("the related rows", () -> related.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < expected.length(); i++) {
            titles.add(expected.getJSONObject(i).getString("name").replace("_", " "));
        }
        List<String> shown = TestHost.shownTexts(related, R.id.txtVideoTitle);
        assertEquals(titles.subList(0, shown.size()), shown);
        related.getChildAt(0).findViewById(R.id.layoutItemClicked).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getJSONObject(0).getString("id"), ((ModelVideoList) next.getSerializableExtra("array")).getId());

        // The view count is read before playing; playback must raise it on the server by exactly
        // one.
        int views = VideoListsTest.video(video.getId()).getInt("view");
        VideoView player = screen.findViewById(R.id.video_view);
        screen.findViewById(R.id.imgPlayIco).performClick();
        ShadowVideoView shadowPlayer = shadowOf(player);
        assertEquals(video.getVideourl(), shadowPlayer.getVideoURIString());
        // The prepared listener is called directly with a null player, and the video must then be
        // playing.
        shadowPlayer.getOnPreparedListener().onPrepared(null);
        assertTrue(player.isPlaying());
        TestHost.waitUntil("the counted view", () -> VideoListsTest.video(video.getId()).optInt("view") == views + 1);
    }

    @Test
    public void aVideoWithoutAThumbnailAddressStillPlays() {
        Intent opened = openFirstLatestVideo().getIntent();
        ModelVideoList video = (ModelVideoList) opened.getSerializableExtra("array");
        // An empty image URL is put back into the same intent and a fresh screen is built from it;
        // tapping play must still hand the video URL to the player.
        video.setImgurl("");
        VideoViewActivity screen = Robolectric.buildActivity(VideoViewActivity.class, opened.putExtra("array", video)).setup().get();
        screen.findViewById(R.id.imgPlayIco).performClick();
        assertEquals(video.getVideourl(), shadowOf((VideoView) screen.findViewById(R.id.video_view)).getVideoURIString());
    }

    @Test
    public void closingTheVideoScreenStopsListeningToTheOrientationSensor() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added so the screen has a sensor to listen to: one listener after
        // start, none after pause, stop and destroy.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<VideoViewActivity> screen = startFirstLatestVideo(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(1, shadowOf(sensors).getListeners().size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void likeAndDislikeShowTheServersCountsAndASecondTapTakesThemBack() {
        VideoViewActivity screen = openFirstLatestVideo();
        String id = shownVideo(screen).getId();
        TextView likes = screen.findViewById(R.id.txtliketext);
        TextView dislikes = screen.findViewById(R.id.txtdisliketext);
        // Both counts are read from the server before any tap.
        int like = VideoListsTest.video(id).optInt("like");
        int dislike = VideoListsTest.video(id).optInt("dislike");
        assertEquals(String.valueOf(like), likes.getText().toString());

        // A second tap on like takes the first one back.
        screen.findViewById(R.id.LLlike).performClick();
        TestHost.waitUntil("one like more", () -> likes.getText().toString().equals(String.valueOf(like + 1)));
        assertEquals(like + 1, VideoListsTest.video(id).optInt("like"));
        screen.findViewById(R.id.LLlike).performClick();
        TestHost.waitUntil("the like taken back", () -> likes.getText().toString().equals(String.valueOf(like)));

        screen.findViewById(R.id.LLdislike).performClick();
        TestHost.waitUntil("one dislike more", () -> dislikes.getText().toString().equals(String.valueOf(dislike + 1)));
        // A like replaces the dislike
        screen.findViewById(R.id.LLlike).performClick();
        TestHost.waitUntil("the like", () -> likes.getText().toString().equals(String.valueOf(like + 1)));
        // The dislike count returns to its starting value both on screen and on the server.
        assertEquals(String.valueOf(dislike), dislikes.getText().toString());
        assertEquals(dislike, VideoListsTest.video(id).optInt("dislike"));
    }

    @Test
    public void aLinkStatusOpensItsAddressInsteadOfTheVideoScreen() throws Exception {
        // The first promo search result must have status "3", the kind that opens as a link.
        JSONObject promo = TestHost.api("req=searchstatus&statustype=videostatus&tag=promo").getJSONArray("data").getJSONObject(0);
        assertEquals("3", promo.getString("status"));
        int downloads = promo.getInt("downloads");
        SearchActivity results = VideoSearchTest.search("promo");
        RecyclerView list = results.findViewById(R.id.search_recycler_view);
        TestHost.waitUntil("the link status", () -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.layoutItemClicked).performClick();
        Intent opened = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The address opened is the tag field, and the tap must raise the server's download count
        // by one.
        assertEquals(Uri.parse(promo.getString("tag")), opened.getData());
        TestHost.waitUntil("the counted download", () -> VideoListsTest.video(promo.optString("id")).optInt("downloads") == downloads + 1);
    }
}
