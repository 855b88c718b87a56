/*
 * Turns each co-host state emission into an ordered host list and, on the main thread, sets option
 * visibility and redraws the grid when positions were swapped or the state version differs from
 * the last one collected. Two shared Ref holders carry the last version and the last published uid
 * list from one emission to the next, so one collection must keep reusing the same collector.
 */
package com.dorririx.creation.features.liveStream

import com.dorririx.creation.creationactions.CreationActionVisibility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import kq.HostItem
import kotlin.jvm.internal.Ref
import th.HostEntry

class GridObserversCollector(
    private val lastCollected: Ref.LongRef,
    private val fragment: StreamCameraFragment,
    private val lastIds: Ref.ObjectRef<List<Int>>
) : FlowCollector<CoHostState> {
    override suspend fun emit(value: CoHostState) {

        // fill display list
        val entries = ArrayList<HostEntry>()
        // The primary entry goes first, then the secondary entry, then the rest, and
        // arrangeForDisplay receives the list in that order.
        value.primaryEntry()?.let { entries.add(it) }
        value.secondaryEntry()?.let { entries.add(it) }
        entries.addAll(value.otherEntries())
        val displayEntries = value.arrangeForDisplay(entries)
        // An empty list skips visibility, redraw and the flag reset, yet lastCollected still takes
        // this version below, so a later non-empty emission with the same version redraws only if
        // positions were swapped.
        if (displayEntries.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                // The last two flags are true only for zero or one entry: one entry gives true,
                // two give false.
                fragment.creationOptionsView.setViewsVisibility(
                    CreationActionVisibility(
                        fragment.isStreamActiveBridge() && fragment.getStreamStatus() == 4,
                        displayEntries.size <= 1,
                        displayEntries.size <= 1
                    )
                )
                // redraw only if positions were swapped or the state changed since the last collection
                if (value.isPositionSwapped() || lastCollected.element != value.version()) {
                    // applyParsedTracks is used only when the session check passes and status is
                    // 4; otherwise each entry becomes a HostItem of uid and hostData.
                    if (mg.VibeChecks.isSupported(fragment.getVibeSession()) && fragment.getStreamStatus() == 4)
                        fragment.applyParsedTracks(displayEntries, value.trackConfig())
                    else
                        fragment.getLiveGridLayout()
                            .replaceItems(displayEntries.map { HostItem(it.uid(), it.hostData()) })
                    // publish the new stream count
                    fragment.getLiveCoHostRepo().publishSize(displayEntries.size)
                }
            }
            // reset the refresh flag when the grid changed while the stream is active
            if ((value.isPositionSwapped() || lastCollected.element != value.version() || value.isRefreshPending())
                && fragment.isStreamActiveBridge()
            ) {
                // The version test still sees the previous lastCollected because it is overwritten
                // only after this block; a pending refresh alone also clears the flag.
                value.setRefreshPending(false)
            }
        }
        // remember the last collected state
        lastCollected.element = value.version()
        // update layout info
        if (fragment.isStreamActiveBridge()) {
            val lst = displayEntries.map { it.uid() }
            val map = value.streamKeys()
            // lastIds changes only when hasLayoutChanged reports a difference, so updateLayoutInfo
            // runs once per layout change.
            if (value.hasLayoutChanged(lastIds.element)) {
                lastIds.element = lst
                fragment.getCreationStreamVM().updateLayoutInfo(
                    lst, map
                )
            }
        }

    }
}
