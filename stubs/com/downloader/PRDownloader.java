// Stand-in for PRDownloader (com.downloader), which is not served here. Only the members the app calls:
// initialize(context, config) and download(url, dirPath, fileName); the request downloads over HTTP(S) on a background thread.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {
    private static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        // The context is ignored; the library uses it to set up its download database.
        config = downloaderConfig;
    }

    /** Starts building a request that saves url into dirPath/fileName. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, config);
    }
}
