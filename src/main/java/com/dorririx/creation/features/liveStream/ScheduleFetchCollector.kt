/*
 * Forwards each list from a schedule flow to the fragment's handleSchedules and suspends until
 * that handler returns.
 */
package com.dorririx.creation.features.liveStream

import kotlinx.coroutines.flow.FlowCollector

internal class ScheduleFetchCollector<T>(
    private val fragment: PreLiveFragment
) : FlowCollector<T> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        // List element types are not checked by this cast.
        collectSchedules(value as List<ScheduledModel>)
    }

    private suspend fun collectSchedules(list: List<ScheduledModel>) {
        fragment.handleSchedules(list)
    }
}
