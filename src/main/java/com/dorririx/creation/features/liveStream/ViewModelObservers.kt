/*
 * Starts view-model observation by handing off entirely to collectViewModelState.
 */
package com.dorririx.creation.features.liveStream

suspend fun VibeCameraFragment.initViewModelObservers() {
    collectViewModelState()
}
