/*
 * Counts a shared progress value up to maxProgress, sending each step to the channel with a pause,
 * then runs onFinished.
 */
package com.dorririx.creation.RAVFoundation

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.advanceProgress(
    maxProgress: Int,
    lastProgress: Ref.LongRef,
    progressActor: SendChannel<Long>,
    onFinished: () -> Unit
) {
    // Integer division: a maxProgress of 100 gives 3 ms per step.
    val delayMS = 300L / maxProgress
    while (isActive && lastProgress.element < maxProgress) {
        lastProgress.element += 1
        progressActor.trySend(lastProgress.element)
        delay(delayMS)
    }
    onFinished()
}
