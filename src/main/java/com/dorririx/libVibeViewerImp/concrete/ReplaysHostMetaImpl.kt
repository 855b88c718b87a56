/*
 * Tracks which host instance is live at a replay position and publishes that host's vibe layout
 * through a state flow. setData stores the canvas and the hosts ordered by start time. Each
 * playback position is matched to the last host that has started, and the layout is rebuilt and
 * emitted only when that host changes. Positions that arrive before setData are ignored.
 */
package com.dorririx.libVibeViewerImp.concrete

import canvaslayout.CanvasLayouts
import com.selrofen.dorririx.bff_models.consumption.vibes.HostInstance
import com.selrofen.dorririx.bff_models.consumption.vibes.ReplaysHostData
import com.selrofen.dorririx.bff_models.consumption.vibes.VibeCanvas
import com.dorririx.lib_vibe_common_api.abstraction.ViewScaleType
import com.dorririx.lib_vibe_common_api.data.CanvasMeta
import com.dorririx.lib_vibe_common_api.data.HostVibeMeta
import com.dorririx.lib_vibe_common_api.data.VibePosition
import com.dorririx.lib_vibe_common_api.data.VibeState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import vibeviewer.ReplaysHostMeta

class ReplaysHostMetaImpl : ReplaysHostMeta {

    private var canvas: VibeCanvas? = null
    private var hosts: List<HostInstance>? = null

    // index of the host whose vibes were emitted last
    private var currentIndex = -1

    override fun setData(data: ReplaysHostData) {
        canvas = data.canvas
        // Sorting puts null start times first and the filter then drops them, so every kept host
        // has a start time and the list is ascending, which findHostIndex relies on.
        hosts = data.hostInstances
            ?.sortedWith(StartTimeComparator())
            ?.filter { it.startTime != null }
    }

    override fun onPlaybackPosition(playPos: Long) {
        val hostList = hosts ?: return

        // A miss, or the same host as last time, ends the call, so positions inside one host emit
        // only once.
        val index = hostList
            .map { it.startTime ?: return@map null }
            .let { findHostIndex(it.filterNotNull(), playPos) }
            .takeIf { it != -1 && it != currentIndex && it < hostList.size } ?: return

        val host = hostList[index]

        if (playPos < (host.startTime ?: 0L)) return

        val builtItems = buildItems(host, canvas)

        // currentIndex moves only after a successful build, so a host with incomplete data is
        // retried on the next position.
        if (!builtItems.isNullOrEmpty()) {
            currentIndex = index
            hostsMeta.value.tryEmit(builtItems)
        }
    }

    override fun observeHostsMeta(): StateFlow<List<HostVibeMeta>?> = hostsMeta.value

    private val hostsMeta = lazy { MutableStateFlow<List<HostVibeMeta>?>(null) }

    /**
     * Returns null, dropping the whole layout, if vibes, the canvas, its size, or any vibe's id or
     * position field is missing. The return null inside forEachIndexed leaves buildItems itself,
     * because the lambda is inlined.
     */
    private fun buildItems(
        instance: HostInstance,
        canvas: VibeCanvas?
    ): List<HostVibeMeta>? {
        val vibes = instance.vibes ?: return null

        val listItems = mutableListOf<HostVibeMeta>()

        canvas?.apply {
            val canvasWidth = width ?: return null
            val canvasHeight = height ?: return null
            val baseVibeId = instance.baseVibe?.vibeId ?: -1
            val baseVibeSize = instance.baseVibe?.scaleType ?: 0
            val vibesCount = vibes.count()
            // With no base vibe, baseVibeId is -1, so no vibe is treated as the base.
            val isBaseBVibeExists = vibes.firstOrNull { it.vibeId == baseVibeId } != null
            val canvasI = CanvasMeta(
                CanvasLayouts.resolve(vibesCount, isBaseBVibeExists),
                canvasHeight,
                canvasWidth,
                vibesCount
            )

            vibes.forEachIndexed { ind, vibe ->
                listItems += HostVibeMeta(
                    vibe.vibeId ?: return null,
                    ind,
                    canvasI,
                    VibePosition(
                        vibe.left ?: return null,
                        vibe.top ?: return null,
                        vibe.width ?: return null,
                        vibe.height ?: return null
                    ),
                    VibeState(
                        vibe.vibeId == baseVibeId,
                        false,
                        if (vibe.vibeId == baseVibeId) vibeId2ScaleType(baseVibeSize) else ViewScaleType.BEST_FIT
                    ),
                    false
                )
            }
        } ?: return null

        return listItems
    }

    /**
     * avContainerScaleType
     *
     * 1: crop
     * anything else: best fit
     */
    private fun vibeId2ScaleType(avContainerScaleType: Int): ViewScaleType {
        return when (avContainerScaleType) {
            1 -> ViewScaleType.CROP
            else -> ViewScaleType.BEST_FIT
        }
    }

    private class StartTimeComparator : Comparator<HostInstance> {
        /**
         * compareValues orders null before any value.
         */
        override fun compare(o1: HostInstance?, o2: HostInstance?): Int = compareValues(o1?.startTime, o2?.startTime)
    }

    /**
     * Linearly scans ascending start times for the interval holding searchItem. With starts [0,
     * 10, 20], 15 gives 1, 25 gives 2 because the last start is open-ended, and -5 gives -1.
     */
    private fun findHostIndex(hosts: List<Long>, searchItem: Long): Int {
        var hostIndex = -1
        val size = hosts.size

        if (size == 0) return -1

        if (size == 1 && hosts[0] <= searchItem) return 0

        for (i in 0 until size - 1) {
            if (hosts[i] <= searchItem && hosts[i + 1] > searchItem) {
                hostIndex = i
                break
            }
        }
        if (hostIndex == -1 && hosts[size - 1] <= searchItem) {
            hostIndex = size - 1
        }
        return hostIndex
    }
}
