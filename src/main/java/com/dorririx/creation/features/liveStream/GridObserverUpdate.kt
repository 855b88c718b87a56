/*
 * Applies a co-host grid update: it sets option visibility from the co-host and idle state and
 * from the grid size. Then, for forced or changed data, it redraws the grid when idle.
 */
package com.dorririx.creation.features.liveStream

import android.util.Log
import com.dorririx.creation.creationactions.CreationActionVisibility
import grid.HostEntry
import kotlin.jvm.internal.Ref

internal class GridObserverUpdate(
    private val fragment: VibeCameraFragment,
    private val parsedList: List<HostEntry>,
    private val data: CoHostState,
    private val lastCollected: Ref.LongRef
) {
    suspend fun run() {
        // The last two flags are true only when the grid holds at most one host, for example sizes
        // 0 or 1.
        fragment.optionsViewRef().setViewsVisibility(
            CreationActionVisibility(
                fragment.isCoHostActive() && fragment.stateVMRef().isIdle(),
                parsedList.size <= 1,
                parsedList.size <= 1
            )
        )
        // Only react to forced updates or to data newer than what was last collected
        if (data.isForceUpdate() || lastCollected.element != data.updatedAt()) {
            if (fragment.stateVMRef().isIdle()) {
                Log.d("tempLogs", "raw data: $parsedList avid : ${data.avInfo()?.avId()}")
                fragment.updateGrid(parsedList, data.avInfo())
            }
            // The new grid size is reported even when the state is not idle and the grid is not
            // redrawn.
            fragment.getCoHostRepoRef().onGridSizeChanged(parsedList.size)
        }
    }
}
