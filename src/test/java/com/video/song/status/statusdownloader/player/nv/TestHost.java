package com.video.song.status.statusdownloader.player.nv;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * The host's part that the tests and the start harness share: the content provider Robolectric
 * does not create, and waiting for the answers that the HTTP clients post to the main looper.
 */
public final class TestHost {

    private TestHost() {
    }

    public static void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.video.song.status.statusdownloader.player.nv.com.squareup.picasso");
    }

    /**
     * Runs the main looper, with the clock moving on, until the condition holds; fails after 20 s.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            idle();
            sleep(10);
        }
    }

    /**
     * Runs what is due on the main looper, frames included.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
