// Stand-in for PRDownloaderConfig of PRDownloader (com.downloader), which is not served here. Only the members
// the app calls (newBuilder().setDatabaseEnabled().build()) and the timeouts the stand-in's requests use.
package com.downloader;

public class PRDownloaderConfig {
    private final int readTimeout;
    private final int connectTimeout;

    private PRDownloaderConfig(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static class Builder {
        private int readTimeout = 20_000;
        private int connectTimeout = 20_000;

        /** This stand-in does not resume partial downloads, so it keeps no database either way. */
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
