package app.download

import com.downloader.OnStartOrResumeListener

/**
 * Registered on the download task; start events need no handling here.
 */
internal object StartCallbackNoop : OnStartOrResumeListener {
    override fun onStartOrResume() {
        // no-op: the download has started
    }
}
