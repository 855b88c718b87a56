package com.dorririx.creation.features.liveStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import th.HostEntry

/**
 * Collects co-host states, refreshes the grid on the main thread and pushes
 * the resulting host order to the stream view model when it changed.
 */
class GridObserverCollector(
    private val lastViewCount: Ref.LongRef,
    private val fragment: VibeCameraFragment,
    private val lastGridOrder: Ref.ObjectRef<List<Int>>,
) : FlowCollector<CoHostState> {

    /**
     * Host order is first, second, then the others, and this order becomes the grid order sent
     * below.
     */
    override suspend fun emit(state: CoHostState) {
        val candidateHosts = mutableListOf<HostEntry>()
        state.firstHost()?.let { candidateHosts.add(it) }
        state.secondHost()?.let { candidateHosts.add(it) }
        candidateHosts.addAll(state.otherHosts())
        val displayHosts = state.filterDisplayHosts(candidateHosts)

        if (displayHosts.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                // The grid update runs only when at least one host is displayed, and always on the
                // main thread.
                GridUpdateBlock(fragment, displayHosts, state, lastViewCount).invoke()
            }

            // This compares against the previous view count, so it must run before that count is
            // overwritten below.
            if ((state.isRefreshNeeded() || lastViewCount.element != state.viewCount()) || state.isForceRefresh()) {
                if (VibeCameraFragment.isCoHostActive(fragment)) {
                    state.setRefreshNeeded(false)
                }
            }
        }
        // This is updated even when no host is displayed, so the next emission compares against
        // this state.
        lastViewCount.element = state.viewCount()

        if (VibeCameraFragment.isCoHostActive(fragment)) {
            val ids = displayHosts.map { it.uid() }
            val layout = state.layout()
            // Only send the order when it differs from the last one sent
            if (state.hasOrderChanged(lastGridOrder.element)) {
                // The order is recorded before it is sent, so it is never re-sent on the next
                // emission even if the send fails.
                lastGridOrder.element = ids
                val server = VibeCameraFragment.getStreamVMRef(fragment)
                server.updateGridOrder(ids, layout)
            }
        }
    }
}
