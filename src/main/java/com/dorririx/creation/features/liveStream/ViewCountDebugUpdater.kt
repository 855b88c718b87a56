package com.dorririx.creation.features.liveStream

class ViewCountDebugUpdater(
    private val fragment: StreamCameraFragment
) {

    /**
     * Shows the like count on the debug view only while the stream is active.
     */
    suspend fun update() {
        val vm = fragment.creationStreamVM
        val likeCount = vm.likeCount

        if (vm.isStreamActive()) {
            vm.showDebugInfo(
                1,
                "likeCount: $likeCount",
                fragment.debugInfoView
            )
        }
    }
}
