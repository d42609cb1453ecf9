/*
 * Callbacks for the start-up flow: loading begins, then progress messages, then one failure or
 * success.
 */
package app.callback;

/**
 * Progress of the offline data start-up (OfflineDownloader). The start is showLoading: an Activity
 * implements this, and its own onStart() could not serve.
 */
public interface DownloadListener {
    void showLoading();

    void showMessage(String message, int progress, boolean indeterminate);

    void onFailed();

    void onSuccess();
}
