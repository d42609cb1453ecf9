// Stand-in for OnPauseListener of PRDownloader (com.downloader), which is not served here.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
