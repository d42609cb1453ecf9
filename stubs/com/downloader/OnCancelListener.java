// Stand-in for OnCancelListener of PRDownloader (com.downloader), which is not served here.
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
