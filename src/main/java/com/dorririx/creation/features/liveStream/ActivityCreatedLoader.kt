/*
 * Suspends until the fragment refreshes its stream data; all work happens there.
 */
package com.dorririx.creation.features.liveStream

class ActivityCreatedLoader(private val fragment: StreamCameraFragment) {
    suspend fun load() {
        fragment.refreshStreamData()
    }
}
