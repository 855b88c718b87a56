/*
 * Parses layout metadata and forwards any grid order, with the co-host flag, to the co-host
 * repository.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.dorririx_live_ui.datalayer.models.LiveLayoutMeta

internal class LayoutOrderSyncAction(
    private val meta: String,
    private val fragment: VibeCameraFragment
) {
    suspend fun invoke() {
        // A null parse result or a null grid order skips the sync.
        LiveLayoutMeta.parse(meta)?.gridOrder?.let { gridOrder ->
            fragment.getCoHostRepo().syncLayoutOrder(fragment.isCoHostActive, gridOrder)
        }
    }
}
