// Stand-in for Error of PRDownloader (com.downloader), which is not served here. The app only passes it on.
package com.downloader;

/** Why a download failed: an HTTP error status or a connection/IO failure. */
public class Error {
    private final boolean serverError;
    private final boolean connectionError;

    public Error(boolean serverError, boolean connectionError) {
        this.serverError = serverError;
        this.connectionError = connectionError;
    }

    public boolean isServerError() {
        return serverError;
    }

    public boolean isConnectionError() {
        return connectionError;
    }
}
