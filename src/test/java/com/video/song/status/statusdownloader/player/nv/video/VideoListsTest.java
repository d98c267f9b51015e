package com.video.song.status.statusdownloader.player.nv.video;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.video.song.status.statusdownloader.player.nv.R;
import com.video.song.status.statusdownloader.player.nv.TestHost;
import com.video.song.status.statusdownloader.player.nv.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
    static List<String> titles(String query) throws Exception {
        JSONArray data = TestHost.api(query).getJSONArray("data");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            titles.add(data.getJSONObject(i).getString("name").replace("_", " "));
        }
        return titles;
    }

    @Test
    public void startShowsTheVideosOfThePageTheAppAsksForInTheServersOrder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        TestHost.waitUntil("the latest videos", () -> list.getChildCount() > 1);

        List<String> shown = TestHost.shownTexts(list, R.id.txtVideoTitle);
        List<String> page3 = titles("req=statuslist&statustype=videostatus&page=3");
        assertEquals(page3.subList(0, shown.size()), shown);
    }
}
