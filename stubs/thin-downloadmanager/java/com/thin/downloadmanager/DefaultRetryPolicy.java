/*
 * Small working replacement for thin-downloadmanager, which no registry here serves: downloads a
 * URL to a file for real, on worker threads, with progress and results on the main looper.
 */
package com.thin.downloadmanager;

/**
 * Two attempts, the second with twice the first one's timeout.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    private int timeout = 5000;
    private int retriesLeft = 1;

    @Override
    public int getCurrentTimeout() {
        return timeout;
    }

    @Override
    public boolean retry() {
        if (retriesLeft == 0) {
            return false;
        }
        retriesLeft--;
        timeout *= 2;
        return true;
    }
}
