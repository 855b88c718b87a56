/*
 * Reacts to each emitted PreLiveFragmentStates by toggling the loading callback and swapping the
 * fragment's active job. The current state and job sit in Ref.ObjectRef holders supplied by the
 * creator, so they persist across emit calls and are shared with that creator.
 */
package com.dorririx.creation.features.liveStream

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

internal class PreLiveStateCollector<T>(
    private val currentState: Ref.ObjectRef<PreLiveFragmentStates>,
    private val fragment: PreLiveFragment,
    private val job: Ref.ObjectRef<Job?>
) : FlowCollector<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // A value that is not a PreLiveFragmentStates throws ClassCastException here.
        collectStates(value as PreLiveFragmentStates)
    }

    // On a change of state kind, the running job is cancelled and replaced by the one for the new state.
    private suspend fun collectStates(state: PreLiveFragmentStates) {
        when (state) {
            is PreLiveFragmentStates.ScheduleInfoView -> {
                // Repeated ScheduleInfoView emissions skip this block, so loading is switched off
                // and the schedule observers start only on entry.
                if (currentState.element !is PreLiveFragmentStates.ScheduleInfoView) {
                    fragment.preLiveVM.loadingCallback().invoke(false)
                    job.element?.cancel()
                    job.element = fragment.scheduleFetchObservers()
                }
                // The state is stored even when its kind is unchanged, so the next comparison sees
                // the latest emission.
                currentState.element = state
            }
            is PreLiveFragmentStates.ShapeSelectionView -> {
                if (currentState.element !is PreLiveFragmentStates.ShapeSelectionView) {
                    // ShapeSelectionView and LoadingState are separate kinds, so going from one to
                    // the other still runs this cancel-and-reassign step.
                    fragment.preLiveVM.loadingCallback().invoke(true)
                    job.element?.cancel()
                    job.element = fragment.fetchLatestShapesJob
                }
                currentState.element = state
            }
            is PreLiveFragmentStates.LoadingState -> {
                if (currentState.element !is PreLiveFragmentStates.LoadingState) {
                    fragment.preLiveVM.loadingCallback().invoke(true)
                    job.element?.cancel()
                    job.element = fragment.fetchLatestShapesJob
                }
                currentState.element = state
            }
        }
    }
}
