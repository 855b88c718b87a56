/*
 * Forwards the two positions fixed at construction to the co-host repo's swapItems, unchanged.
 */
package com.dorririx.creation.features.liveStream

class SwapGridPositions(
    private val fragment: StreamCameraFragment,
    private val position1: Int,
    private val position2: Int
) {

    suspend fun invokeSuspend() {
        fragment.liveCoHostRepo.swapItems(
            position1,
            position2
        )
    }
}
