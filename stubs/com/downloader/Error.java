// Stand-in for Error of PRDownloader (com.downloader), which is not served here. The app only passes it on.
package com.downloader;

/** A failed download (an HTTP error status or a connection/IO failure). */
public class Error {
}
