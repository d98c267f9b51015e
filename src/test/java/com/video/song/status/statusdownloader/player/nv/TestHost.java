package com.video.song.status.statusdownloader.player.nv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part that the tests and the start harness share: the content provider Robolectric
 * does not create, and waiting for the answers that the HTTP clients post to the main looper.
 */
public final class TestHost {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private TestHost() {
    }

    public static void setUp() {
        // Robolectric keeps this across tests: every test starts with the intents just recorded
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Picasso takes its context from this provider, which Robolectric does not create, so it
        // is registered by hand under its authority.
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.video.song.status.statusdownloader.player.nv.com.squareup.picasso");
        // FileProvider keeps the storage roots it first saw, and each test has its own
        try {
            // Reads the support library's private static field by name; if it is renamed, every
            // test fails here in setup with the wrapped error.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, with the clock moving on, until the condition holds; fails after 20 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper's clock, because idle() moves the
        // looper clock on by 20 ms each turn.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before the deadline, so one that already holds returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            idle();
            // The answers come from other threads; the pause gives them time to post before the
            // next idle.
            sleep(10);
        }
    }

    /**
     * Runs what is due on the main looper, frames included.
     */
    public static void idle() {
        // Moves the looper clock on by 20 ms and runs everything that falls due, including delayed
        // posts and frame callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * A GET to the stand-in API server, as the app's clients send it.
     */
    public static JSONObject api(String query) {
        try {
            // The query is appended unencoded, so callers pass ready strings such as
            // "req=statuslist&page=1".
            URL url = new URL("http://statusapi.example/api/api.php?" + query);
            try (InputStream in = url.openStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The texts of one view id in the rows a list shows on screen, top to bottom.
     */
    public static List<String> shownTexts(RecyclerView list, int textViewId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textViewId);
            // Rows without this view, such as an ad row, are skipped, so the result can be shorter
            // than the child count.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns early; the wait loop keeps polling.
            Thread.currentThread().interrupt();
        }
    }
}
