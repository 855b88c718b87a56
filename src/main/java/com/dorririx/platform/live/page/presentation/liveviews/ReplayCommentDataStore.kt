/*
 * Caches replay chat comments in two-minute segments, keyed by offset from stream start, and
 * publishes the comments visible at a playback position through a state flow. initSegments must
 * create the segment keys and ensureScope must supply a live scope before loadCommentsForReplay
 * can do anything. A position maps to the latest key at or before it. A cached segment emits at
 * once; a missing one is fetched on the scope, parsed, sorted, shifted to stream-relative times,
 * stored and then emitted. clear cancels pending fetches and the scope and empties all state.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import app.creation.isNotNullOrEmpty
import com.dorririx.common.extentions.valueOrZero
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.rtmmodel.CommentData
import com.dorririx.core.rtmmodel.RtmMessage
import com.dorririx.core.extentions.orZero
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import replay.ReplayDataSource

internal class ReplayCommentDataStore(
    private val replayDataSource: ReplayDataSource
) {

    // Length of one comment segment in milliseconds
    private val segmentDuration = 2 * 60 * 1000L
    /**
     * Keys are segment start offsets in insertion order (0, 120000, 240000, ...). A null value
     * means the segment has not loaded, and a failed fetch also stores null.
     */
    private val segmentsMap = LinkedHashMap<Long, List<RtmMessage>?>()
    /**
     * Holds one deferred fetch per segment key; both maps are written while synchronized on this
     * map.
     */
    private val loadJobs = mutableMapOf<Long, Deferred<List<RtmMessage>?>?>()
    private var scope: CoroutineScope? = null

    fun observeSegmentUpdates() = segmentUpdate
    /**
     * Starts null and is reset to null by clear, and collectors only see the latest state.
     */
    private val segmentUpdate by lazy { MutableStateFlow<ReplayState?>(null) }

    private fun emitReplayState(
        currentPosition: Long,
        fromCache: Boolean,
        isCommentsReady: Boolean,
        fromSegment: Long
    ) {
        val comments = findCommentsUpTo(currentPosition, fromSegment)
        replayDataSource.logger()
            ?.logReplayState(currentPosition, fromCache, isCommentsReady, comments)
        segmentUpdate.value = ReplayState(
            currentPosition = currentPosition,
            fromCache = fromCache,
            isCommentsReady = isCommentsReady,
            comments = comments
        )
    }

    /**
     * Replaces the scope only when none exists or it was cancelled, as after clear; the
     * SupervisorJob keeps one failed fetch from cancelling the others.
     */
    fun ensureScope() {
        if (scope?.isActive != true) {
            scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        }
    }

    fun clear() {
        segmentUpdate.value = null
        segmentsMap.clear()
        loadJobs.forEach {
            it.value?.cancel()
        }
        loadJobs.clear()
        scope?.cancel()
    }

    fun loadCommentsForReplay(
        channelId: String?,
        streamId: String?,
        streamStartLs: Long?,
        currentPosition: Long
    ) {
        // Without keys from initSegments nothing is emitted.
        if (streamStartLs == null || segmentsMap.isEmpty()) return
        // With keys 0, 120000 and 240000, position 250000 maps to 240000; a position below every
        // key makes last throw NoSuchElementException.
        val positionSegment = findSegmentAtOrBefore(currentPosition)
        if (segmentsMap[positionSegment] != null) {
            emitReplayState(currentPosition, true, isSegmentLoaded(currentPosition), positionSegment)
        } else {
            scope?.launch {
                getCommentsForSegment(
                    currentPosition,
                    positionSegment,
                    channelId,
                    streamId,
                    streamStartLs
                )
                // Checked after the fetch so that a segment stored just now counts.
                val loaded = isSegmentLoaded(currentPosition)
                replayDataSource.logger()?.logCommentCount(segmentsMap.values.sumOf { it?.size.orZero() })
                emitReplayState(currentPosition, false, loaded, positionSegment)
            }
        }
    }

    private fun findSegmentAtOrBefore(position: Long) = segmentsMap.keys.toList().last {
        it <= position
    }

    private suspend fun getCommentsForSegment(
        positionMillis: Long,
        positionSegment: Long,
        channelId: String?,
        streamId: String?,
        streamStartLs: Long
    ): List<RtmMessage>? {
        // A segment whose request is still running or has loaded reuses its job, so overlapping
        // calls for one segment share one fetch.
        val job = synchronized(loadJobs) {
            // A finished job whose segment is still null is not reused, so a failed fetch is
            // started again on the next call.
            loadJobs[positionSegment]?.takeIf {
                it.isActive || segmentsMap[positionSegment] != null
            } ?: scope?.async {
                val commentsList =
                    fetchCommentsFromReader(
                        positionMillis,
                        positionSegment,
                        channelId,
                        streamId,
                        streamStartLs
                    )
                // The write to segmentsMap is made under the same lock that guards the job lookup.
                synchronized(loadJobs) { segmentsMap[positionSegment] = commentsList }
                commentsList
            }.also { loadJobs[positionSegment] = it }
        }
        // Null when no scope exists, because no job could be created.
        return job?.await()
    }

    private suspend fun fetchCommentsFromReader(
        positionMillis: Long,
        positionSegment: Long,
        channelId: String?,
        streamId: String?,
        streamStartLs: Long
    ): List<RtmMessage>? {
        // The end is inclusive, so segment 120000 covers 120000 to 239999.
        val toPositionSegment = positionSegment + segmentDuration - 1
        replayDataSource.logger()?.logSegmentRequest(
            positionMillis, streamStartLs, positionSegment, toPositionSegment
        )
        val comments = try {
            // Bounds are converted to absolute times by adding the stream start.
            replayDataSource.loadComments(
                channelId,
                streamId,
                positionSegment + streamStartLs,
                toPositionSegment + streamStartLs
            )
        } catch (e: Exception) {
            replayDataSource.logger()?.logError(e)
            // The null is stored for the segment, so it stays not loaded and can be refetched.
            return null
        }
        return parseComments(comments, streamStartLs)
    }

    private fun parseComments(
        comments: List<String>?,
        streamStartLs: Long
    ): List<RtmMessage> {
        val commentsList = arrayListOf<RtmMessage>()
        comments?.forEach {
            replayDataSource.logger()?.logComment(it)
            val comment =
                GsonParser.fromJson(it, RtmMessage::class.java)
            // Keeps only messages that parse and carry CommentData.
            if (comment != null && comment.data is CommentData) {
                commentsList.add(comment)
            }
        }
        if (commentsList.size > 1) {
            commentsList.sortWith(TimestampComparator())
        }
        commentsList.forEach {
            // Runs after sorting; a missing timestamp counts as 0 and becomes minus streamStartLs.
            it.ts = it.ts.orZero() - streamStartLs
        }
        return commentsList
    }

    private fun findCommentsUpTo(position: Long, fromSegment: Long): List<RtmMessage>? {
        val commentList: List<RtmMessage> = segmentsMap[fromSegment] ?: return null
        val firstMessageAfterPosition =
            commentList.indexOfLast { comment -> comment.ts.valueOrZero() <= position }
        var result = if (firstMessageAfterPosition != -1) {
            commentList.subList(0, firstMessageAfterPosition + 1)
        } else {
            null
        }
        // When no comment in this segment is due yet, the first comment of the nearest earlier
        // non-empty segment is shown instead.
        if (result.isNullOrEmpty()) {
            val backupComment = findFallbackComment(fromSegment)
            if (backupComment != null) {
                result = mutableListOf(backupComment)
            }
        }
        return result
    }

    private fun findFallbackComment(positionSegment: Long): RtmMessage? {
        // Segment 0 has no earlier segment to search.
        if (positionSegment - 1 < 0) return null
        (positionSegment - segmentDuration downTo 0L step segmentDuration).forEach {
            val segment = segmentsMap[it]
            if (segment.isNotNullOrEmpty()) {
                // Walks backwards, so from 240000 it checks 120000 and then 0.
                return segment?.first()
            }
        }
        return null
    }

    fun initSegments(position: Long) {
        // Only the first call builds keys; position 250000 gives 0, 120000 and 240000.
        if (segmentsMap.isNotEmpty()) return
        (0..position step segmentDuration).forEach {
            segmentsMap[it] = null
        }
        replayDataSource.logger()?.logSegments(segmentsMap.toString())
    }

    // True when the segment at the position is the last segment that has loaded comments
    private fun isSegmentLoaded(position: Long): Boolean {
        // Takes the position of this segment in insertion order, which is then compared with the
        // index of the last non-null entry.
        val segmentIndex = segmentsMap.keys.indexOf(findSegmentAtOrBefore(position))
        return segmentsMap.values.withIndex().lastOrNull { it.value != null }?.index == segmentIndex
    }

    /**
     * Orders ascending by timestamp, with a missing timestamp counting as 0.
     */
    class TimestampComparator : kotlin.Comparator<RtmMessage> {
        override fun compare(
            o1: RtmMessage,
            o2: RtmMessage
        ) = compareValues(o1.ts.orZero(), o2.ts.orZero())
    }

}
