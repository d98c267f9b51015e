/*
 * Small working replacement for thin-downloadmanager, which no registry here serves: downloads a
 * URL to a file for real, on worker threads, with progress and results on the main looper.
 */
package com.thin.downloadmanager;

public interface RetryPolicy {
    /**
     * Connect and read timeout of the next attempt, in milliseconds.
     */
    int getCurrentTimeout();

    /**
     * Counts a failed attempt; false once no attempt is left.
     */
    boolean retry();
}
