/*
 * Creeps a shared progress value up to 99, sending each step, and leaves the last step to
 * completion code.
 */
package com.dorririx.creation.RAVFoundation

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay

internal suspend fun animateProgress(
    lastProgress: Ref.LongRef,
    progressActor: SendChannel<Long>,
    totalMediaSize: Int
) {
    while (lastProgress.element < 99) {
        lastProgress.element += 1
        progressActor.trySend(lastProgress.element)
        // The pause grows with media count: 3 items gives 99 ms per step.
        delay(totalMediaSize.toLong() * 33L)
    }
}
