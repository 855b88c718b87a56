/*
 * Records per-story viewing progress for one feed in a local database and turns stored rows into
 * "storySeen" analytics events. Every public method queues its database work on one shared
 * single-thread dispatcher, so reads and writes apply in the order they were called. A row is
 * inserted by offerStoryReceived, stamped by storyStart, given a load duration by markLoaded, and
 * filled with player times by sendEvent, which also tracks it. clear tracks any remaining rows,
 * flags unseen rows and posts them to the server, then deletes rows.
 */
package com.dorririx.platform.loaderdata

import com.google.android.exoplayer2.util.Log
import com.dorririx.core.analytics.events.tracking.AnalyticsTracker
import com.dorririx.core.events.DorririxEventMap
import com.dorririx.core.util.DimenUtils
import com.dorririx.common.network.NetworkUtils
import com.dorririx.platform.shared.data.mapper.EventTransformer
import com.dorririx.platform.base.extentions.ValueConverters
import com.dorririx.platform.feed.data.models.StoryBlock
import app.sticker2.ReactionData
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class LoaderDbUtil(private val scope: CoroutineScope, private val feedKey: String?) {

    /**
     * The timestamp is taken on the caller's thread before queuing, so time spent waiting for the
     * dispatcher is not counted. A null startTime counts as zero; with startTime 1000 and ts 1450,
     * loadTime becomes 450.
     */
    fun markLoaded(storyId: String?) {
        val ts = System.currentTimeMillis()
        scope.launch(singleThreadDispatcher) {
            dao.findEntry(storyId, feedKey)?.let {
                it.loadTime = ts - ValueConverters.orZero(it.startTime)
                log("marLoaded", storyId)
                dao.update(it)
            }
        }
    }

    fun clear() {
        scope.launch(singleThreadDispatcher) {
            clear(feedKey)
        }
    }

    /**
     * Returns at once if the story id, feed key or block is null. Otherwise it copies the block's
     * fields into a new row keyed by story and feed.
     */
    fun offerStoryReceived(storyId: String?, block: StoryBlock?) {
        if (storyId == null || feedKey == null || block == null) return
        scope.launch(singleThreadDispatcher) {
            val storyBlockInfo = StoryBlockInfo(block.type, block.identifierId, block.sourceType, block.id, block.time)
            val entry = StoryViewEntry(storyId, feedKey, ViewStats(storyBlockInfo))
            log("offerStory", storyId)
            dao.insert(entry)
        }
    }

    /**
     * Runs on the shared dispatcher, so the count includes every insert or delete queued before
     * this call.
     */
    suspend fun persistedStories(): Int = withContext(scope.coroutineContext + singleThreadDispatcher) {
        val list = dao.getFeedStories(feedKey)
        log("resetFeed", list.size.toString())
        return@withContext list.size
    }

    /**
     * Copies the player figures into the stored row. saveEvent then marks the row logged and
     * tracks it immediately.
     */
    fun sendEvent(storyId: String?, playerTotalDuration: Long, playerCurrentDuration: Long, loopCount: Int) {
        scope.launch(singleThreadDispatcher) {
            dao.getEntry(storyId, feedKey)?.let {
                it.stats.loopCount = loopCount
                it.stats.playerTotalTimeMs = playerTotalDuration
                it.stats.currentTimeMs = playerCurrentDuration
                saveEvent(it)
            }
        }
    }

    /**
     * loadTime is reset to 0 so that a later markLoaded sets it, and logged is reset so the row
     * can be tracked again.
     */
    fun storyStart(storyId: String?, storyMediaViewData: ReactionData?) {
        val ts = System.currentTimeMillis()
        scope.launch(singleThreadDispatcher) {
            dao.findEntry(storyId, feedKey)?.let {
                it.startTime = ts
                it.loadTime = 0
                // type 1 marks a video story, 0 an image story
                (storyMediaViewData?.mediaInfo != null).let { type ->
                    it.stats.type = if (type) 1 else 0
                }
                // Seconds become milliseconds, so a duration of 15 gives 15000.
                it.stats.totalTime = ValueConverters.toSeconds(storyMediaViewData?.duration) * 1000
                // Uses the media URL, then the owner's name, then an empty string.
                it.stats.url = storyMediaViewData?.mediaInfo?.url ?: storyMediaViewData?.owner?.name ?: ""
                it.seen = 1
                it.logged = 0
                log("storyStart", storyId)
                dao.update(it)
            }
        }
    }

    companion object {
        /**
         * One thread, shared by every instance, runs all database work, so each find-change-update
         * sequence runs without another task running between its steps.
         */
        private val singleThreadDispatcher by lazy { Executors.newSingleThreadExecutor().asCoroutineDispatcher() }

        /**
         * Looked up from the database singleton on each access.
         */
        private val dao: LoaderDao
            get() = LoaderDataBase.getInstance().loaderDao()

        /**
         * Rows are tracked and marked logged before they are deleted, so their events are sent
         * before the rows are gone. A null id widens every step to all feeds.
         */
        suspend fun clear(storyId: String?) {
            flushEvent(storyId)
            markUnseen(storyId)
            deleteLogged(storyId)
        }

        private suspend fun deleteLogged(storyId: String?) {
            if (storyId == null) dao.deleteAll() else dao.deleteByFeed(storyId)
            val list = dao.getLogged()
            log("story_left", list.size.toString())
        }

        private suspend fun flushEvent(storyId: String?) {
            val entries = if (storyId != null) dao.getFeedEntries(storyId) else dao.getAllEntries()
            entries?.forEach { saveEvent(it) }
        }

        private suspend fun markUnseen(storyId: String?) {
            val list = if (storyId != null) dao.getUnseenEntries(storyId) else dao.getAllUnseen()
            list?.forEach { it.unseen = 1 }
            if (list != null) {
                dao.updateAll(list)
                // Only entries that have an identifierId are posted to the server.
                val ids = list.filter {
                    it.stats.storyBlockInfo.identifierId != null
                }
                postMarkUnseen(ids)
            }
        }

        private suspend fun saveEvent(it: StoryViewEntry) {
            it.logged = 1
            it.unseen = 1
            dao.update(it)
            trackSeen(it)
        }

        fun log(key: String, value: Any?) {
            Log.b("LoaderDb", "$key $value")
        }

        /**
         * Each block is serialized. A block whose serialization is null is sent as an empty
         * string, so the array keeps one item for each entry.
         */
        private fun postMarkUnseen(list: List<StoryViewEntry?>?) {
            if (list.isNullOrEmpty()) return

            list.forEach {
                log("MarkUnseen", it?.storyId)
            }

            val jsonArray = JSONArray()
            list.forEach {
                jsonArray.put(EventTransformer.toJson(it?.stats?.storyBlockInfo)
                        ?: "")
            }

            val jsonObject = JSONObject()
            jsonObject.put("blocks", jsonArray)
            NetworkUtils.post(0, "/v1/mark-unseen-content", jsonObject, null, null)
        }

        /**
         * Builds the event from a ViewStats read back through EventTransformer.fromJson. loadTime
         * is taken from the entry row, not from its stats.
         */
        fun trackSeen(entry: StoryViewEntry?) {
            if (entry == null) return
            log("sendEvent", entry.storyId)
            EventTransformer.fromJson(entry.stats, ViewStats::class.java)?.let {
                // Any completed loop reports 100. Otherwise the value comes from current time over
                // total time, for example 3000 of 6000 ms.
                val percentage = if (it.loopCount > 0) 100f else calcProgress(it.currentTimeMs, it.playerTotalTimeMs)
                it.loadTime = entry.loadTime
                val eventMap = DorririxEventMap()
                eventMap.put("eid", it.storyBlockInfo.type)
                eventMap.put("iid", it.storyBlockInfo.identifierId)
                eventMap.put("src_ty", it.storyBlockInfo.sourceType)

                eventMap.put("lc", it.loopCount.toString())
                eventMap.put("current_time", percentage.toString())
                eventMap.put("total_time", it.totalTime.toString())
                eventMap.put("player_total_time_ms", it.playerTotalTimeMs.toString())
                eventMap.put("current_time_ms", it.currentTimeMs.toString())

                // True for images, and for videos with a measured load time. A video whose
                // loadTime is still 0 reports false.
                val avoidLoadTime = it.type != 1 || it.loadTime > 0
                eventMap.put("ux_status", avoidLoadTime.toString())
                eventMap.put("ux_load_time", it.loadTime.toString())
                eventMap.put("ux_et", if (it.type == 1) "vid" else "img")
                eventMap.put("ux_url", it.url)
                AnalyticsTracker.track("storySeen", eventMap)
            }
        }

        private fun calcProgress(timeMs: Long, totalTimeMs: Long): Float {
            return DimenUtils.progress(timeMs, totalTimeMs)
        }
    }
}
