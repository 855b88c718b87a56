/*
 * Keeps per-story viewing state for one source in a local database and turns it into analytics and
 * server reports. Instance methods capture the call time, then queue the database work on one
 * shared thread. offerStoryReceived inserts a row, storyStart stamps its start and media details,
 * markLoaded stores the elapsed time, and sendEvent stores playback progress and emits a storySeen
 * event. clear reports pending rows, flags unseen ones and then deletes them, always in that
 * order. Every DAO call passes sourceId, so each instance touches only its own source's rows.
 */
package com.dorririx.appComponent.feed

import android.util.Log
import com.dorririx.common.events.DorririxEventMap
import com.dorririx.common.gson.GsonParser
import com.dorririx.common.network.NetworkUtils
import com.dorririx.common.tracker.DorririxTrackerWrapper
import com.dorririx.core.util.DeviceUtils
import com.dorririx.platform.base.extentions.durationSeconds
import com.dorririx.platform.base.extentions.nonNegative
import com.dorririx.platform.feed.data.models.StoryBlock
import com.dorririx.platform.loaderdata.LoaderDataBase
import java.util.concurrent.Executors
import kh.StoryMediaViewData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import qs.LiveStoryListener
import qs.LoaderDao
import qs.StoryInfo
import qs.StoryPlaybackData

/**
 * sourceId is passed to every DAO query of the instance, and offerStoryReceived inserts nothing
 * while it is null.
 */
class LoaderDbUtil(private val scope: CoroutineScope, private val sourceId: String?) {

    /**
     * All database work of this instance runs on one thread shared by every instance, so each
     * read-modify-write on a story finishes before the next queued one starts.
     */
    private val singleThreadDispatcher: ExecutorCoroutineDispatcher get() = sharedDispatcher

    fun clear() {
        scope.launch(singleThreadDispatcher) {
            clear(sourceId)
        }
    }

    fun markLoaded(storyId: String?) {
        // The time is read before launching, so waiting in the queue does not stretch the result:
        // a story started at 10000 and loaded at 13500 gets seenDuration 3500.
        val now = System.currentTimeMillis()
        scope.launch(singleThreadDispatcher) {
            // With no row yet, because offerStoryReceived was dropped or not yet run, the call
            // does nothing.
            val story = getStoryDao().getStory(storyId, sourceId)
            if (story != null) {
                val seenDuration = now - story.startTime.nonNegative()
                story.seenDuration = seenDuration
                log("marLoaded", storyId)
                getStoryDao().updateStory(story)
            }
        }
    }

    fun offerStoryReceived(storyId: String?, storyBlock: StoryBlock?) {
        // If any of the three is null, the story is silently not stored, and every later call for
        // it finds no row.
        if (storyId != null && sourceId != null && storyBlock != null) {
            scope.launch(singleThreadDispatcher) {
                // These block fields become the StoryInfo that markUnseen later serializes and
                // trackStorySeen reports.
                val info = with(storyBlock) { StoryInfo(type, url, ownerId, id, ownerName) }
                val storyLoaderData = LiveStoryListener(
                    storyId,
                    sourceId,
                    StoryPlaybackData(info),
                )
                log("offerStory", storyId)
                getStoryDao().insertStory(storyLoaderData)
            }
        }
    }


    suspend fun persistedStories(): Int {
        // Because the dispatcher has one thread, this count runs after every write already queued
        // from this process, and the caller suspends until it is done.
        return withContext(scope.coroutineContext + singleThreadDispatcher) {
            val allStories = getStoryDao().getStories(sourceId)
            allStories.size.also {
                log("resetFeed", it.toString())
            }
        }
    }

    fun sendEvent(
        storyId: String?,
        playerDuration: Long,
        playBackDuration: Long,
        loopCount: Int,
    ) {
        scope.launch(singleThreadDispatcher) {
            // A missing row discards the playback values without sending anything.
            val story: LiveStoryListener? = getStoryDao().findStory(storyId, sourceId)
            if (story != null) {
                story.playback.loopCount = loopCount
                story.playback.totalDuration = playerDuration
                story.playback.currentDuration = playBackDuration
                // persistStory both stores the values and emits storySeen, so each call with a
                // stored story sends one event.
                persistStory(story)
            }
        }
    }

    fun storyStart(storyId: String?, storyMediaViewData: StoryMediaViewData?) {
        // Captured before queuing, for the same reason as in markLoaded.
        val now = System.currentTimeMillis()
        scope.launch(singleThreadDispatcher) {
            val story = getStoryDao().getStory(storyId, sourceId)
            if (story != null) {
                story.startTime = now
                // Clearing seenDuration keeps a value from an earlier view out of the new one.
                story.seenDuration = 0
                // mediaType 1 marks media present; trackStorySeen reports 1 as "vid" and anything
                // else as "img".
                story.playback.mediaType = if (storyMediaViewData?.media == null) 0 else 1
                // The durationSeconds() value is scaled to milliseconds, so 15 becomes 15000.
                story.playback.durationMs = storyMediaViewData?.duration.durationSeconds() * 1000
                // Without a media URL the owner name is stored, and without either an empty
                // string.
                story.playback.url =
                    storyMediaViewData?.media?.url ?: storyMediaViewData?.owner?.name ?: ""
                story.loaded = 1
                // status is reset to 0 here, while persistStory later sets it to 1.
                story.status = 0
                log("storyStart", storyId)
                getStoryDao().updateStory(story)
            }
        }
    }

    companion object {

        /**
         * Created on first use and shared by all instances, so writes from different sources are
         * serialized too.
         */
        private val sharedDispatcher: ExecutorCoroutineDispatcher by lazy {
            Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        }

        private fun getStoryDao() : LoaderDao {
            return LoaderDataBase.instance.database.loaderDao()
        }

        private fun getProgress(playBackTime: Long, duration: Long): Float {
            return DeviceUtils.progressOf(playBackTime, duration)
        }

        /**
         * The order matters: flushing and marking must read the rows before deleteLogged removes
         * them, or their events would be lost.
         */
        suspend fun clear(sourceId: String?) {
            flushEvent(sourceId)
            markUnseen(sourceId)
            deleteLogged(sourceId)
        }

        private suspend fun deleteLogged(sourceId: String?) {
            // delete stories
            when (sourceId) {
                // A null sourceId removes the rows of every source.
                null -> getStoryDao().deleteAll()
                else -> getStoryDao().deleteBySource(sourceId)
            }

            // The remaining count is only logged, not returned.
            val storyLeft = getStoryDao().getAllStories()
            log("story_left", storyLeft.size.toString())

        }

        private suspend fun flushEvent(sourceId: String?) {
            val eventPendingStories = when (sourceId) {
                null -> getStoryDao().getPendingStories()
                else -> getStoryDao().getPendingStories(sourceId)
            }
            // A null result is handled as having nothing pending.
            if (eventPendingStories != null) {
                for (story in eventPendingStories) {
                    persistStory(story)
                }
            }
        }

        private suspend fun markUnseen(sourceId: String?) {
            val unloadedStories = when (sourceId) {
                null -> getStoryDao().getUnseenStories()
                else -> getStoryDao().getUnseenStories(sourceId)
            }
            if (unloadedStories != null) {
                for (story in unloadedStories) {
                    // The flag is set on the loaded objects and written back in one batch update
                    // below.
                    story.unseen = 1
                }
                getStoryDao().updateStories(unloadedStories)
                // Only stories whose info has an iid are reported to the server, though all were
                // flagged.
                val filtered = unloadedStories.filterTo(ArrayList()) { it.playback.info.iid != null }
                sendMarkUnseenEvent(filtered)
            }
        }

        private suspend fun persistStory(storyLoaderData: LiveStoryListener) {
            storyLoaderData.status = 1
            storyLoaderData.unseen = 1
            getStoryDao().updateStory(storyLoaderData)
            trackStorySeen(storyLoaderData)
        }

        private fun sendMarkUnseenEvent(it: List<LiveStoryListener?>?) {
            // A null or empty list returns before any logging or request.
            if (it == null || it.isEmpty()) return
            for (storyLoaderData in it) {
                log("MarkUnseen", storyLoaderData?.storyId)
            }
            val blocks = JSONArray()
            for (storyLoaderData in it) {
                val data = storyLoaderData?.playback?.info
                val json = GsonParser.toJson(data)
                // A story whose info serializes to null still adds an empty string, so the array
                // keeps one entry per story.
                blocks.put(json ?: "")
            }
            val data = JSONObject()
            data.put("blocks", blocks)
            // The body sent is an object whose "blocks" array holds one serialized StoryInfo per
            // story.
            NetworkUtils.post(
                0,
                "/v1/mark-unseen-content",
                data,
                null,
                null
            )
        }

        fun log(key: String, value: Any?) {
            Log.d("LoaderDb", "$key $value")
        }

        fun trackStorySeen(story: LiveStoryListener?) {
            if (story == null) return
            log("sendEvent", story.storyId)
            // When GsonParser yields null, no event is sent.
            val playbackData = GsonParser.fromJson(story.playback, StoryPlaybackData::class.java)
            if (playbackData != null) {
                var progress = 0f
                // a looped story counts as fully watched
                if (playbackData.loopCount > 0) progress = 100f
                else progress = getProgress(playbackData.currentDuration, playbackData.totalDuration)
                // loadTime comes from the stored row and feeds both ux_status and ux_load_time.
                playbackData.loadTime = story.loadTime
                val eventMap = DorririxEventMap()
                eventMap["eid"] = playbackData.info.eid
                eventMap["iid"] = playbackData.info.iid
                eventMap["src_ty"] = playbackData.info.srcTy
                eventMap["lc"] = playbackData.loopCount.toString()
                eventMap["current_time"] = progress.toString()
                eventMap["total_time"] = playbackData.totalTime.toString()
                eventMap["player_total_time_ms"] = playbackData.totalDuration.toString()
                eventMap["current_time_ms"] = playbackData.currentDuration.toString()
                // Only a video (mediaType 1) with loadTime of 0 or less reports false; an image
                // always reports true.
                eventMap["ux_status"] =
                    (playbackData.mediaType != 1 || playbackData.loadTime > 0).toString()
                eventMap["ux_load_time"] = playbackData.loadTime.toString()
                eventMap["ux_et"] = if (playbackData.mediaType == 1) "vid" else "img"
                eventMap["ux_url"] = playbackData.url
                DorririxTrackerWrapper.logTrackedEvent("storySeen", eventMap)
            }
        }
    }


}
