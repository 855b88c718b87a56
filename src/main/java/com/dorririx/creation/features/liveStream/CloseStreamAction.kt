/*
 * Exits the stream with source "back_press" and stores the returned pre-stop flag in the shared
 * reference.
 */
package com.dorririx.creation.features.liveStream

import kotlin.jvm.internal.Ref

internal class CloseStreamAction(
    private val isPreStop: Ref.BooleanRef,
    private val fragment: VibeCameraFragment,
) {
    suspend fun run() {
        isPreStop.element = fragment.exitStream("back_press")
    }
}
