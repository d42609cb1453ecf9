// Stand-in for Progress of PRDownloader (com.downloader), which is not served here.
package com.downloader;

/** Bytes written so far and the expected total (-1 when the server does not say). */
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
