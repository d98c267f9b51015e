/*
 * Small working replacement for thin-downloadmanager, which no registry here serves: downloads a
 * URL to a file for real, on worker threads, with progress and results on the main looper.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request on one of its threads. A cancelled download stops, deletes what it had
 * written and reports nothing more. Listeners are called on the main looper.
 */
public class ThinDownloadManager {
    public static final int ERROR_DOWNLOAD_FAILED = 1;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private int lastId = 0;

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize, runnable -> {
            Thread thread = new Thread(runnable, "download");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Starts the download and gives its id, 1 or more.
     */
    public synchronized int add(final DownloadRequest request) {
        request.id = ++lastId;
        running.put(request.id, request);
        // Queued requests start in the order they were added, because the fixed pool's queue is
        // first in, first out. The request's priority is never read here, unlike
        // thin-downloadmanager, which orders its queue by priority.
        executor.execute(() -> download(request));
        return request.id;
    }

    public void cancel(int id) {
        DownloadRequest request = running.remove(id);
        if (request != null) {
            request.cancelled = true;
        }
    }

    public void cancelAll() {
        for (Integer id : running.keySet()) {
            cancel(id);
        }
    }

    private void download(DownloadRequest request) {
        File file = new File(request.destinationUri.getPath());
        while (true) {
            try {
                transfer(request, file);
                break;
            } catch (IOException e) {
                if (request.cancelled || !request.retryPolicy.retry()) {
                    file.delete();
                    finish(request, () -> request.listener.onDownloadFailed(request.id, ERROR_DOWNLOAD_FAILED, e.toString()));
                    return;
                }
            }
        }
        if (request.cancelled) {
            file.delete();
        } else {
            finish(request, () -> request.listener.onDownloadComplete(request.id));
        }
    }

    private void transfer(final DownloadRequest request, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
        connection.setConnectTimeout(request.retryPolicy.getCurrentTimeout());
        connection.setReadTimeout(request.retryPolicy.getCurrentTimeout());
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            final long total = connection.getContentLengthLong();
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                int count;
                while (!request.cancelled && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long downloaded = done;
                        post(request, () -> request.listener.onProgress(request.id, total, downloaded, progress));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A download counts as running until its result is delivered, so a cancel before that wins.
     */
    private void finish(final DownloadRequest request, final Runnable callback) {
        mainHandler.post(() -> {
            running.remove(request.id);
            if (!request.cancelled && request.listener != null) {
                callback.run();
            }
        });
    }

    private void post(final DownloadRequest request, final Runnable callback) {
        mainHandler.post(() -> {
            if (!request.cancelled && request.listener != null) {
                callback.run();
            }
        });
    }
}
