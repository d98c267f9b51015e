/*
 * Small working replacement for thin-downloadmanager, which no registry here serves: downloads a
 * URL to a file for real, on worker threads, with progress and results on the main looper.
 */
package com.thin.downloadmanager;

public interface DownloadStatusListener {
    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
