/*
 * Stores in a shared boolean ref whether exiting with source back_press counts as a pre-stop.
 */
package com.dorririx.creation.features.liveStream

import kotlin.jvm.internal.Ref

private suspend fun StreamCameraFragment.closeStreamPreStop(
    isPreStop: Ref.BooleanRef
) {
    isPreStop.element = exitStream("back_press")
}
