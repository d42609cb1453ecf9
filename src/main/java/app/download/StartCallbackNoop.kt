package app.download

import e.e.f_2

/**
 * Registered on the download task; start events need no handling here.
 */
internal object StartCallbackNoop : f_2 {
    override fun a() {
        // no-op: quá trình tải đã bắt đầu
    }
}
