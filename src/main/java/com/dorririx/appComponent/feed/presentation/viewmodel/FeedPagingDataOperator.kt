/*
 * Rebuilds the feed's paging stream when a like, a poll, a gender choice or the age-gender loader
 * state changes. Each method launches on the main dispatcher in the inherited scope and maps the
 * inherited pagingData. Only the matching StoryWidgetViewConfig or AgeGenderWidgetConfig items are
 * replaced, by the object GsonParser.parse returns, which then carries the change. The result is
 * stored back into pagingData and handed to the caller's block. If pagingData is null, nothing is
 * mapped and block is never called.
 */
package com.dorririx.appComponent.feed.presentation.viewmodel

import androidx.paging.PagingData
import androidx.paging.map
import com.inmobi.koral.webview.PollCreative
import com.dorririx.appComponent.feed.data.models.detmodels.GenderCardData
import com.dorririx.common.gson.GsonParser
import com.dorririx.platform.navigation.presentation.util.NavigationPagingDataOperator
import hh.LikeData
import ih.AgeGenderMetaData
import kh.AgeGenderWidgetConfig
import kh.StoryWidgetViewConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import stream.StreamConfig

/**
 * scope and pagingData both come from NavigationPagingDataOperator.
 */
class FeedPagingDataOperator(viewModelScope : CoroutineScope) : NavigationPagingDataOperator(viewModelScope) {


    /**
     * likeData is keyed by story id, and a story whose storyMeta id is a key gets that entry as
     * its storyItem's likeData.
     */
    fun notifyViewForLike(likeData : Map<String, LikeData>, block : (PagingData<StreamConfig>) -> Unit) {
        scope.launch(Dispatchers.Main) {
            pagingData?.let {pd ->
                pd.map { item ->
                    if (item is StoryWidgetViewConfig && likeData.containsKey(item.storyMeta?.id)) {
                        // The change is made on the object that GsonParser.parse returns, and that
                        // object takes item's place in the new stream.
                        val clonedStoryWidgetViewConfig = GsonParser.parse(item, StoryWidgetViewConfig::class.java) as StoryWidgetViewConfig
                        clonedStoryWidgetViewConfig.storyItem?.likeData = likeData[item.storyMeta?.id]
                        clonedStoryWidgetViewConfig
                    } else {
                        item
                    }
                }.apply {
                    // Storing the result before calling block means the next update maps this
                    // stream and keeps the changes made here.
                    pagingData = this
                    block(this)
                }
            }
        }
    }

    /**
     * pollData.storyId is compared with each story's storyMeta id, and the whole PollCreative
     * becomes storyMeta.poll on the match.
     */
    fun notifyViewForPollUpdate(pollData : PollCreative, block : (PagingData<StreamConfig>) -> Unit) {
        scope.launch(Dispatchers.Main) {
            pagingData?.let {pd ->
                pd.map { item ->
                    var clonedItem : StoryWidgetViewConfig? = null
                    if (item is StoryWidgetViewConfig) {
                        if (pollData.storyId == item.storyMeta?.id) {
                            clonedItem = GsonParser.parse(item, StoryWidgetViewConfig::class.java) as StoryWidgetViewConfig
                            clonedItem.storyMeta?.poll = pollData
                        }
                    }
                    // Items that are not stories, or that belong to other stories, pass through as
                    // they are.
                    clonedItem ?: item
                }.apply {
                    pagingData = this
                    block(this)
                }
            }
        }
    }

    fun onGenderSelected(genderId : String?, ageGenderMetaData : AgeGenderMetaData?, block : (PagingData<StreamConfig>) -> Unit) {
        scope.launch(Dispatchers.Main) {
            pagingData?.let {pd ->
                pd.map { item ->
                    var clonedItem : AgeGenderWidgetConfig? = null
                    if (item is AgeGenderWidgetConfig) {
                        // If ageGenderMetaData is null, only a widget whose header id is also null
                        // matches.
                        if (item.header.id == ageGenderMetaData?.id) {
                            clonedItem = GsonParser.parse(item, AgeGenderWidgetConfig::class.java) as AgeGenderWidgetConfig
                            val genderData = clonedItem.model?.screenData?.filterIsInstance<GenderCardData>()
                            // Only the first GenderCardData in screenData gets genderId as its
                            // pendingState. With none, the parsed object still replaces item, but
                            // unchanged.
                            genderData?.getOrNull(0)?.pendingState = genderId
                        }
                    }
                    clonedItem ?: item
                }.apply {
                    pagingData = this
                    block(this)
                }
            }
        }
    }

    /**
     * For example, showAgeGenderLoader("x", true, block) sets header.loading to true on the widget
     * whose header id is "x" and leaves every other item as it is.
     */
    fun showAgeGenderLoader(id : String?, loading : Boolean, block : (PagingData<StreamConfig>) -> Unit) {
        scope.launch(Dispatchers.Main) {
            pagingData?.let {pd ->
                pd.map { item ->
                    var clonedItem : AgeGenderWidgetConfig? = null
                    if (item is AgeGenderWidgetConfig) {
                        if (item.header.id == id) {
                            clonedItem = GsonParser.parse(item, AgeGenderWidgetConfig::class.java) as AgeGenderWidgetConfig
                            clonedItem.header.loading = loading
                        }
                    }
                    clonedItem ?: item
                }.apply {
                    pagingData = this
                    block(this)
                }
            }
        }
    }
}
