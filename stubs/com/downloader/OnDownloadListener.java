// Stand-in for OnDownloadListener of PRDownloader (com.downloader), which is not served here.
package com.downloader;

/** Called on the main thread when a download ends. */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
