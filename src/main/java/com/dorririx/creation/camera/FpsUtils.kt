package com.dorririx.creation.camera

import kotlin.ranges.IntRange

object FpsUtils {


    /**
     * Selects an appropriate FPS range based on the targetFPS parameter and the provided available ranges.
     *
     * @throws Exception if there are no available FPS ranges or targetFPS exceeds Int.MAX_VALUE.
     *
     * @param fpsRanges List of available FPS ranges as Pairs.
     * @param targetFPS Highest allowed upper bound; doubled when no range fits under it.
     * @param avoidStrictRanges If set to true, the function will avoid fixed FPS ranges (e.g., 30,30) when possible.
     * @return Selected FPS range.
     */
    @Throws(Exception::class)
    fun selectFpsRange(
        fpsRanges: List<Pair<Int, Int>>,
        targetFPS: Long,
        avoidStrictRanges: Boolean
    ): Pair<Int, Int> {
        // With a positive target, each retry doubles it until some upper bound fits or it passes
        // Int.MAX_VALUE and this throws.
        if (fpsRanges.isEmpty() || targetFPS > Int.MAX_VALUE) {
            throw Exception("Improper fps ranges")
        }

        // Ascending order makes the last filtered entry the highest upper bound at or under the
        // target, with the highest lower bound among ties.
        val sortedFpsRanges = sortFpsRanges(fpsRanges)
        val closestRanges = sortedFpsRanges.filter { it.second <= targetFPS }
        return if (closestRanges.isNotEmpty()) {
            // E.g. (7,24),(15,30),(30,30) with target 30 gives (30,30); with avoidStrictRanges it
            // falls back to (15,30).
            val closestFPSRange = closestRanges.last()
            // To avoid fixed FPS ranges like 30,30 when avoidStrictRanges is set to true
            if (avoidStrictRanges && closestFPSRange.first == closestFPSRange.second
                && closestFPSRange.first >= 30 && closestRanges.size > 1) {
                closestRanges[closestRanges.size - 2]
            } else {
                closestFPSRange
            }
        } else {
            // E.g. target 15 with lowest upper bound 24 retries at 30.
            selectFpsRange(fpsRanges, targetFPS * 2, avoidStrictRanges)
        }
    }

    // Sorts by upper bound, then by lower bound
    private fun sortFpsRanges(fpsRanges: List<Pair<Int, Int>>): List<Pair<Int, Int>> {
        val sortedRanges = fpsRanges.toMutableList()
        sortedRanges.sortWith { range1, range2 ->
            if (range1.second == range2.second) {
                range1.first - range2.first
            } else {
                range1.second - range2.second
            }
        }
        return sortedRanges
    }

    // Find the FPS range with the maximum upper limit and highest minimum
    @JvmStatic
    fun getBestFpsRange(fpsRanges: Array<IntRange>): IntRange {
        // E.g. for 15..30 and 30..30, the highest minimum gives the fixed 30..30, so the lowest
        // minimum gives 15..30 instead. An empty array yields Int.MIN_VALUE..Int.MIN_VALUE.
        val maxFpsRange = getMaxFpsRange(fpsRanges)

        return if (maxFpsRange.first == maxFpsRange.last) {
            getMaxFpsRangeUpper(fpsRanges)
        } else {
            maxFpsRange
        }
    }

    /**
     * Finds the closest FPS range based on the provided parameters.
     *
     * @param fpsRanges Array of available FPS ranges as IntRange.
     * @param minTargetFPS The smallest maximum at or above this value is chosen.
     * @param useLowerMin If true, use the lowest minimum for the chosen maximum, otherwise the highest minimum.
     * @return The closest range, or the best range when no maximum reaches minTargetFPS.
     */
    @JvmStatic
    fun findClosestFpsRange(
        fpsRanges: Array<IntRange>,
        minTargetFPS: Int,
        useLowerMin: Boolean
    ): IntRange {
        val defaultRange = getBestFpsRange(fpsRanges)
        var closestMax = Int.MAX_VALUE

        for (range in fpsRanges) {
            // Smallest upper bound at or above the target, e.g. maxes 24, 30 and 60 with target 25
            // pick 30.
            if (range.last >= minTargetFPS && range.last < closestMax) {
                closestMax = range.last
            }
        }
        // Int.MAX_VALUE is the "none found" marker.
        if (closestMax == Int.MAX_VALUE) {
            return defaultRange
        }
        val closestMin = if (useLowerMin) {
            getLowestMinFps(fpsRanges, closestMax)
        } else {
            getHighestMinFps(fpsRanges, closestMax)
        }
        return createFpsRange(closestMin, closestMax)
    }

    private fun getMaxFpsRange(availableFpsRanges: Array<IntRange>): IntRange {
        val closestMax = getMaxFps(availableFpsRanges)
        val closestMin = getHighestMinFps(availableFpsRanges, closestMax)
        return createFpsRange(closestMin, closestMax)
    }

    private fun getMaxFpsRangeUpper(availableFpsRanges: Array<IntRange>): IntRange {
        val closestMax = getMaxFps(availableFpsRanges)
        val closestMin = getLowestMinFps(availableFpsRanges, closestMax)
        return createFpsRange(closestMin, closestMax)
    }

    private fun createFpsRange(minFps: Int, maxFps: Int): IntRange {
        // Keeps the result non-empty even if a source range has first greater than last.
        val clampedMinFps = if (minFps > maxFps) maxFps else minFps
        return IntRange(clampedMinFps, maxFps)
    }

    fun getMaxFps(fpsRanges: Array<IntRange>): Int {
        // Returns Int.MIN_VALUE for an empty array.
        var maxFps = Int.MIN_VALUE
        for (range in fpsRanges) {
            if (range.last > maxFps) {
                maxFps = range.last
            }
        }
        return maxFps
    }


    // Find the lowest minimum FPS for a given maximum FPS
    private fun getLowestMinFps(availableFpsRanges: Array<IntRange>, maxFps: Int): Int {
        // Stays Int.MAX_VALUE when no range has that maximum; createFpsRange then clamps it to
        // maxFps..maxFps.
        var minFps = Int.MAX_VALUE
        for (range in availableFpsRanges) {
            if (range.last == maxFps && range.first < minFps) {
                minFps = range.first
            }
        }
        return minFps
    }


    // Find the highest minimum FPS for a given maximum FPS
    private fun getHighestMinFps(availableFpsRanges: Array<IntRange>, maxFps: Int): Int {
        // Stays Int.MIN_VALUE when no range has that maximum.
        var minFps = Int.MIN_VALUE
        for (range in availableFpsRanges) {
            if (range.last == maxFps && range.first > minFps) {
                minFps = range.first
            }
        }
        return minFps
    }
}
