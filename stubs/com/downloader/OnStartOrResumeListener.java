// Stand-in for OnStartOrResumeListener of PRDownloader (com.downloader), which is not served here.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
