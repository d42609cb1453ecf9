/*
 * Hands start-up work to an OfflineDownloader: load builds a fresh downloader, attaches the
 * caller's listener and starts the flow with the version-info request.
 */
package app.music.core.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import app.callback.DownloadListener;
import app.download.OfflineDownloader;

/** Runs the start-up data flow (config, data file, database) for the splash screen. */
public class SplashViewModel extends AndroidViewModel {

    public SplashViewModel(@NonNull Application application) {
        super(application);
    }

    public void load(DownloadListener listener) {
        // Each call creates a new downloader, and nothing here keeps or stops an earlier one.
        OfflineDownloader downloader = new OfflineDownloader(getApplication());
        downloader.setListener(listener);
        downloader.fetchVersionInfo();
    }
}
