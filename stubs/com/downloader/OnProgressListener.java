// Stand-in for OnProgressListener of PRDownloader (com.downloader), which is not served here.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
