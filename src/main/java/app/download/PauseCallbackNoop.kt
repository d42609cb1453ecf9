package app.download

import e.e.d_2

/**
 * Registered on the download task; pause events need no handling here.
 */
internal object PauseCallbackNoop : d_2 {
    override fun onPause() {
        // no-op: quá trình tải đã tạm dừng
    }
}
