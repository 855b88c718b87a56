/*
 * Hands out points one at a time, each kept more than a minimum distance from the rest by
 * Poisson-disk sampling on a hashed grid. getCurrentItem walks the shared points list through
 * lastIndex. When it runs past the end, it refills the list: the first time on a plane of the
 * starting size around the origin, and later after widening the plane and sampling outward from
 * every point held so far. Each plane size is pushed to the flow that getIndexFlow returns.
 */
package com.dorririx.lib_vibe_common_imp.utils

import vibe.canvas.CanvasIndexTracker
import vibe.canvas.CanvasItem
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow

class PoissonPointsGeneratorImpl(private val config:PoissonPointsConfig) :
    CanvasIndexTracker {

    private val points: MutableList<CanvasItem> = mutableListOf()

    private var density: Int = 0
    private var bound = config.boundsWidth
    private var lastIndex = -1

    /**
     * Holds null until setBound first runs, so the starting bound from the constructor is not
     * emitted before a reset or an expansion.
     */
    private val boundFlow by lazy { MutableStateFlow<Int?>(null) }

    private fun addPoint(point: CanvasItem) {
        points.add(point)
        density = points.size * config.minDistance * config.minDistance
    }

    private fun expandBound() {
        // With boundsWidth 100 and boundsHeight 40, successive expansions give 120, 140, 160.
        setBound(bound + config.boundsHeight / 2)
    }

    fun generatePoissonPoints(
        radius: Int,
        planeSize: Int,
        numSamplesBeforeRejection: Int,
        existingPoints: List<CanvasItem>
    ): List<CanvasItem> {
        // A cell of side radius/√2 has a diagonal of radius, so it can hold only one accepted
        // point; radius 10 gives cells of about 7.07. toInt truncates toward zero, so x = -3 and x
        // = 3 both fall in cell 0.
        val cellSize = radius / sqrt(2.0f)
        // cell x -> cell y -> 1-based index into points (0 means empty)
        val map: HashMap<Int, HashMap<Int, Int>> = hashMapOf()
        val points = mutableListOf<CanvasItem>()
        val processList = mutableListOf<CanvasItem>()
        val samplePoints = mutableListOf<CanvasItem>()

        // With no earlier points, sampling seeds at the origin and returns it too; otherwise every
        // earlier point is registered and made active, but only newly accepted points are
        // returned.
        if (existingPoints.isEmpty()) {
            val firstPoint = CanvasItem(0, 0)
            processList.add(firstPoint)
            samplePoints.add(firstPoint)
            points.add(firstPoint)

            val cellX = (firstPoint.x / cellSize).toInt()
            val cellY = (firstPoint.y / cellSize).toInt()
            // The grid stores points.size taken right after the add, which is the 1-based index of
            // the point just appended.
            putGridEntry(map, cellX, cellY, points.size)
        } else {
            existingPoints.forEach { point ->
                points.add(point)
                val cellX = (point.x / cellSize).toInt()
                val cellY = (point.y / cellSize).toInt()
                putGridEntry(map, cellX, cellY, points.size)
            }

            processList.addAll(points)
        }

        while (processList.isNotEmpty()) {
            // The chosen point stays active while it keeps yielding accepted neighbours and is
            // dropped after a full round of failures, so the loop ends once every active point is
            // exhausted.
            val index = Random.nextInt(0, processList.size)
            val refPoint = processList[index]
            var candidateAccepted = false

            for (attempt in 0 until numSamplesBeforeRejection) {
                val angle = 2 * PI * Random.nextFloat()
                // The upper bound is exclusive: radius 7 gives nextInt(7, 8), which is always 7.
                // Radius 0 gives nextInt(0, 0), which throws.
                val newRadius =
                    Random.nextInt(radius, ceil(radius * 1.1f).toInt())
                val newX = refPoint.x + newRadius * cos(angle)
                val newY = refPoint.y + newRadius * sin(angle)
                val candidate = CanvasItem(newX.toInt(), newY.toInt())

                if (isValidCandidate(candidate, planeSize, cellSize, radius, points, map)) {
                    points.add(candidate)
                    processList.add(candidate)
                    samplePoints.add(candidate)
                    val cellX = (candidate.x / cellSize).toInt()
                    val cellY = (candidate.y / cellSize).toInt()
                    putGridEntry(map, cellX, cellY, points.size)
                    candidateAccepted = true
                    break
                }
            }

            if (!candidateAccepted) {
                processList.removeAt(index)
            }
        }

        return samplePoints
    }


    private fun isValidCandidate(
        candidate: CanvasItem,
        planeSize: Int,
        cellSize: Float,
        radius: Int,
        points: List<CanvasItem>,
        gridMap: HashMap<Int, HashMap<Int, Int>>
    ): Boolean {
        // This is an inclusive square centred on the origin; planeSize 100 gives -50..50 on both
        // axes.
        val bounds = -planeSize / 2..planeSize / 2

        if (candidate.x !in bounds || candidate.y !in bounds) return false

        val cellX = (candidate.x / cellSize).toInt()
        val cellY = (candidate.y / cellSize).toInt()

        // An occupied cell rejects the candidate at once, since its point lies within radius.
        val pointIndex = gridMap[cellX]?.get(cellY) ?: 0
        if (pointIndex != 0) return false

        val searchRadius = 3
        val minCellX = max(bounds.first, cellX - searchRadius)
        val maxCellX = min(cellX + searchRadius, bounds.last)
        val minCellY = max(bounds.first, cellY - searchRadius)
        val maxCellY = min(cellY + searchRadius, bounds.last)

        for (x in minCellX until maxCellX) {
            for (y in minCellY until maxCellY) {
                val neighborPointIndex = gridMap[x]?.get(y) ?: 0
                if (neighborPointIndex == 0) continue
                val neighborPoint = points[neighborPointIndex - 1]

                val dx = (candidate.x - neighborPoint.x).toFloat()
                val dy = (candidate.y - neighborPoint.y).toFloat()
                // A neighbour at exactly radius also rejects the candidate.
                if (dx.pow(2) + dy.pow(2) <= radius * radius) return false
            }
        }

        return true
    }

    private fun <T, K> putGridEntry(
        grid: HashMap<T, HashMap<T, K>>,
        x: T,
        y: T,
        value: K
    ) {
        // This creates a column's inner map on first use. A later write to the same cell replaces
        // the stored index.
        if (grid[x] == null) {
            grid[x] = hashMapOf()
        }
        grid[x]?.put(y, value)
    }

    override fun reset() {
        points.clear()
        density = 0
        // Going through setBound means flow collectors also see the size return to boundsWidth.
        setBound(config.boundsWidth)
        lastIndex = -1

    }

    private fun setBound(value: Int) {
        bound = value
        boundFlow.value = value
    }

    /**
     * This emits plane sizes rather than item indices.
     */
    override fun getIndexFlow(): Flow<Int?> {
        return boundFlow
    }

    private fun expandAndGenerate() {
        expandBound()
        generatePoints()
    }

    private fun generatePoints() {
        // The stored points go in as existing points. Only new points come back and are appended,
        // so earlier items keep their positions.
        generatePoissonPoints(
            radius = config.minDistance,
            planeSize = bound,
            numSamplesBeforeRejection = config.maxAttempts,
            points
        ).forEach {
            addPoint(it)
        }
    }

    override fun getCurrentItem(): CanvasItem? {
        val nextIndex = lastIndex + 1
        if (nextIndex >= points.size) {
            // The first fill uses the initial size; each later refill expands before generating,
            // so it samples a larger plane than the last.
            if (points.isEmpty()) generatePoints() else expandAndGenerate()
        }
        // If a refill accepted nothing, lastIndex stays put, so the next call expands again and
        // retries.
        return if (nextIndex < points.size) {
            lastIndex = nextIndex
            points[nextIndex]
        } else {
            null
        }
    }
}
