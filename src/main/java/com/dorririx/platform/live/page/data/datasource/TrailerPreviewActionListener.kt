package com.dorririx.platform.live.page.data.datasource

/** Told what became of the stream's reminder (TrailerPreviewDataSource). */
interface TrailerPreviewActionListener {
    /** A reminder was already set: the preview shows it set. */
    fun hideUi()

    /** The reminder is now stored. */
    fun onRemindClicked()
}
