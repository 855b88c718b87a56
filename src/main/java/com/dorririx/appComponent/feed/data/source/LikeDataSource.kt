/*
 * Keeps an in-memory cache of like data for each story and applies like and unlike requests to it.
 * Callers fill the cache with cacheLikeData. likeStory and toggleLike act only on stories already
 * cached, and pass GsonParser.copy of the cached entry to likeUnlikeStory. That method updates the
 * count and flag and stores the result back. For local changes it then publishes a snapshot to
 * likesState on the main dispatcher and, one second later, reports the change to the wallet store.
 */
package com.dorririx.appComponent.feed.data.source

import android.content.Context
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.extentions.orFalse
import er.StoryWidgetMeta
import hh.LikeData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import wq.WalletComponentHolder
import java.util.Collections

object LikeDataSource {
    /**
     * Null until notifyView publishes its first snapshot.
     */
    private val storyLikesState = MutableStateFlow<Map<String?, LikeData?>?>(null)
    /**
     * Written from GlobalScope coroutines and read by callers; iterating it still needs the
     * explicit lock taken in notifyView.
     */
    private val likeDataByStory = Collections.synchronizedMap(hashMapOf<String?, LikeData?>())

    val likesState get() = storyLikesState

    fun getLikeData(storyId: String?): LikeData? = likeDataByStory[storyId]

    fun likeStory(
        context: Context,
        storyId: String?,
        storyWidgetMeta: StoryWidgetMeta? = null,
        isLocal: Boolean = true
    ) {
        GlobalScope.launch {
            likeDataByStory[storyId]?.let {
                val currentData = GsonParser.copy(it, LikeData::class.java)
                likeUnlikeStory(
                    context, currentData, storyId, true, isLocal, storyWidgetMeta, "double_tap"
                )
            }
        }
    }

    suspend fun likeUnlikeStory(
        context: Context?,
        currentData: LikeData?,
        storyId: String?,
        toLike: Boolean,
        isLocal: Boolean,
        storyWidgetMeta: StoryWidgetMeta?,
        gestureType: String?
    ) {
        // Returns early when the requested state already holds, e.g. liked with count 5 and toLike
        // true. Unliked with 5 and toLike true becomes liked with 6. A null currentData counts as
        // not liked.
        if (currentData?.isLiked.orFalse() == toLike) {
            return
        }
        currentData?.apply {
            likeCount = if (toLike) likeCount.inc() else likeCount.dec()
            isLiked = toLike
        }
        // Stored even when isLocal is false, so non-local updates change the cache without
        // notifying observers or the wallet store.
        likeDataByStory[storyId] = currentData
        if (!isLocal) {
            return
        }
        // observers are notified at once, the wallet store after a short delay
        notifyView()
        delay(1000)
        WalletComponentHolder.getWalletStore()
            ?.onLikeChanged(
                context = context,
                storyId = storyId,
                like = toLike,
                storyWidgetMeta = storyWidgetMeta,
                gestureType = gestureType
            )
    }

    fun notifyView() {
        GlobalScope.launch(Dispatchers.Main) {
            // Copies under the map's own lock, as iteration over a synchronizedMap requires, so
            // later writes don't alter the published map.
            storyLikesState.value = synchronized(likeDataByStory) { HashMap(likeDataByStory) }
        }
    }

    fun cacheLikeData(storyId: String?, likeData: LikeData) {
        likeDataByStory[storyId] = likeData
    }

    suspend fun toggleLike(context: Context?, storyId: String?, storyWidgetMeta: StoryWidgetMeta?) {
        likeDataByStory[storyId]?.let {
            val currentData = GsonParser.copy(it, LikeData::class.java)
            // The target is the inverse of the cached flag, so the early return in likeUnlikeStory
            // never fires here, and the change is always treated as local.
            likeUnlikeStory(
                context,
                currentData,
                storyId,
                !currentData?.isLiked.orFalse(),
                true,
                storyWidgetMeta,
                "like_icon_clicked"
            )
        }
    }
}
