package app.download

import com.downloader.OnPauseListener

/**
 * Registered on the download task; pause events need no handling here.
 */
internal object PauseCallbackNoop : OnPauseListener {
    override fun onPause() {
        // no-op: the download has paused
    }
}
