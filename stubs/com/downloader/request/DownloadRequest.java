// Stand-in for DownloadRequest of PRDownloader (com.downloader.request), which is not served here. Only the
// members the app calls. start() downloads the url with HttpURLConnection on a background thread into
// dirPath/fileName and calls the listeners on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final PRDownloaderConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        this.onStartOrResumeListener = listener;
        return this;
    }

    /** This stand-in neither pauses nor cancels, so these two listeners are never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(OnDownloadListener listener) {
        this.onDownloadListener = listener;
        // The id comes from a process-wide counter, so asking again for the same url, folder and
        // file gives a new id; PRDownloader derives the id from those three, so a repeat request
        // gets the same id as the first.
        int id = NEXT_ID.getAndIncrement();
        if (onStartOrResumeListener != null) {
            mainHandler.post(() -> onStartOrResumeListener.onStartOrResume());
        }
        EXECUTOR.execute(this::run);
        return id;
    }

    private void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code >= 400) {
                // Errors in this stub are a bare Error with no server or connection flag and no
                // response code, whereas PRDownloader fills these in.
                deliverError(new Error());
                return;
            }
            final long total = connection.getContentLengthLong();
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dirPath);
            }
            long current = 0;
            long lastPercent = -1;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                byte[] buffer = new byte[8 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    // One report per whole percent (or per 64 KiB when the length is unknown).
                    long step = total > 0 ? current * 100 / total : current / (64 * 1024);
                    if (step != lastPercent) {
                        lastPercent = step;
                        deliverProgress(current, total);
                    }
                }
            }
            mainHandler.post(() -> {
                if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
            });
        } catch (IOException | RuntimeException e) {
            deliverError(new Error());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void deliverProgress(long current, long total) {
        if (onProgressListener == null) return;
        final Progress progress = new Progress(current, total);
        mainHandler.post(() -> onProgressListener.onProgress(progress));
    }

    private void deliverError(Error error) {
        mainHandler.post(() -> {
            if (onDownloadListener != null) onDownloadListener.onError(error);
        });
    }
}
