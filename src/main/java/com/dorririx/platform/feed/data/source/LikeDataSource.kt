/*
 * Holds a process-wide in-memory cache of like state keyed by story id and publishes snapshots of
 * it through a state flow. Double-tap and icon toggles deep-clone the cached entry, update its
 * liked flag and count, and write the clone back. Local changes then push a copy of the map on the
 * main thread and log an analytics event one second later.
 */
package com.dorririx.platform.feed.data.source

import com.dorririx.core.extentions.orFalse
import com.dorririx.platform.core.analytics.AnalyticsHolder
import com.dorririx.platform.core.utils.json.ext.deepClone
import com.dorririx.platform.feed.domain.data.models.LikeData
import com.dorririx.platform.feed.domain.data.models.StoryWidgetMeta
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Collections

object LikeDataSource {

    private val _likeStates = MutableStateFlow<Map<String?, LikeData?>?>(null)
    /**
     * A synchronized map still needs its lock held while it is copied, which is why notifyView
     * copies it inside synchronized.
     */
    private val likeCache = Collections.synchronizedMap(hashMapOf<String?, LikeData?>())

    fun getLike(storyId: String?): LikeData? {
        return likeCache[storyId]
    }

    fun getLikeStates(): MutableStateFlow<Map<String?, LikeData?>?> {
        return _likeStates
    }

    /**
     * Nothing happens when the story has no cached entry, and an already liked story is left
     * unchanged.
     */
    fun likeStory(storyId: String?, storyWidgetMeta: StoryWidgetMeta? = null, isLocal: Boolean = true) {
        GlobalScope.launch {
            likeCache[storyId]?.let {
                likeUnlikeStory(it.deepClone(LikeData::class.java), storyId, true, isLocal, storyWidgetMeta, "double_tap")
            }
        }
    }

    suspend fun likeUnlikeStory(
        likeData: LikeData?, storyId: String?, like: Boolean,
        isLocal: Boolean, storyMeta: StoryWidgetMeta?,
        likedFrom: String?
    ) {
        // A null likeData counts as not liked: with like true it passes this check, and null is
        // stored for the story.
        if (likeData?.isLiked.orFalse() == like) {
            return
        }
        likeData?.let {
            var count = it.likeCount
            // For example, liking at count 5 stores 6, and unliking stores 4.
            if (like) count++ else count--
            it.likeCount = count
            it.isLiked = like
        }
        likeCache[storyId] = likeData
        // Non-local changes only update the cache and skip both publishing and analytics.
        if (!isLocal) {
            return
        }

        notifyView()

        delay(1000)
        AnalyticsHolder.session()?.likeEvent(storyId, like, storyMeta, likedFrom)
    }

    fun notifyView() {
        GlobalScope.launch(Dispatchers.Main) {
            // The copy gives the flow its own map, so later cache writes do not change an emitted
            // value.
            _likeStates.value = synchronized(likeCache) { HashMap(likeCache) }
        }
    }

    /**
     * Unlike likeUnlikeStory, this does not publish, so observers see the entry only after the
     * next notifyView.
     */
    fun putLike(storyId: String?, likeData: LikeData) {
        likeCache[storyId] = likeData
    }

    suspend fun toggleLikeStatus(storyId: String?, storyMeta: StoryWidgetMeta?) {
        likeCache[storyId]?.let {
            val likeData = it.deepClone(LikeData::class.java)
            // A cached entry that is not liked becomes a like, and a liked one becomes an unlike.
            val liked = !likeData?.isLiked.orFalse()
            likeUnlikeStory(likeData, storyId, liked, true, storyMeta, "like_icon_clicked")
        }
    }
}
