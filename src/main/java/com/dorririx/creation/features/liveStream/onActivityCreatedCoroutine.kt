/*
 * Suspending hook whose only work is calling refreshAvMedia on the fragment.
 */
package com.dorririx.creation.features.liveStream

internal suspend fun VibeCameraFragment.onActivityCreatedCoroutine() {
    refreshAvMedia()
}
