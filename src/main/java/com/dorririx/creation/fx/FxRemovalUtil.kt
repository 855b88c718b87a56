/*
 * Schedules a delayed reset of the background or effect to its default, launching a coroutine in
 * the owner's lifecycle scope that hands the default model to the listener after the delay.
 * Background and effect keep separate jobs.
 */
package com.dorririx.creation.fx

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dorririx.creation.fx.local.EffectFxDefaults
import com.dorririx.creation.fx.model.BgFxModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FxRemovalUtil(lifecycleOwner: LifecycleOwner, val actionListener: FxSelectionListener) {

    private val scope: LifecycleCoroutineScope = lifecycleOwner.lifecycleScope
    private var effectJob: Job? = null
    private var backgroundJob: Job? = null

    fun scheduleBackgroundRemovalAfterMs(backgroundId: String, timeMS:Long) {
        // A negative delay or an id that is already the default schedules nothing and leaves any
        // pending job running.
        if(timeMS < 0L) {
            return
        }
        if(BgFxModel.defaultBgModel.id == backgroundId) {
            return
        }
        // Cancelling first keeps at most one pending background reset.
        backgroundJob?.cancel()
        backgroundJob = scope.launch {
            delay(timeMS)
            actionListener.applyFxDescription(BgFxModel.defaultBgModel)
        }
    }

    fun scheduleEffectRemovalAfterMs(effectId: String, timeMS: Long) {
        if(timeMS < 0L) {
            return
        }
        if(EffectFxDefaults.defaultEffect.id == effectId) {
            return
        }
        effectJob?.cancel()
        effectJob = scope.launch {
            delay(timeMS)
            actionListener.applyFxDescription(EffectFxDefaults.defaultEffect)
        }
    }
}
