/*
 * Parses layout metadata from JSON and hands its grid order, with the stream-active flag, to the
 * co-host repository; returns null when either is absent.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_live_ui.datalayer.models.LiveLayoutMeta

class LayoutOrderSync(
    private val data: String,
    private val fragment: StreamCameraFragment
) {
    suspend operator fun invoke(): Unit? {
        val meta = LiveLayoutMeta.fromJson(data) ?: return null
        val gridOrder = meta.gridOrder ?: return null
        fragment.liveCoHostRepo.syncLayoutOrder(fragment.isStreamActive, gridOrder)
        return Unit
    }
}
