/*
 * Turns a server page response into a page of feed items. Each block gets query params and is
 * mapped to a FeedItem, and story widgets are also passed to the loader database. Ads are then
 * placed between items. The shared FeedAdHelper keeps a running item count across calls, so ad
 * positions carry on from page to page. A page with no items gives null instead of a PageResult.
 */
package com.dorririx.platform.feed.domain.data.parser

import com.dorririx.ads.AdManager
import com.dorririx.ads.feed.FeedAdHelper
import com.dorririx.platform.common.response.PageResult
import com.dorririx.platform.common.response.ServerResponse
import com.dorririx.platform.common.response.ServerResponseParser
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.feed.domain.data.models.FeedEntry
import com.dorririx.platform.feed.domain.data.models.FeedItem
import com.dorririx.platform.feed.domain.data.models.FeedPagingParams
import com.dorririx.platform.feed.domain.data.models.StoryWidgetViewConfig
import com.dorririx.platform.loaderdata.LoaderDbUtil
import java.util.UUID

class FeedPageViewResponseParser(private val loaderDbUtil: LoaderDbUtil, private val storyOrientation: FeedPagingParams) : ServerResponseParser() {

    val feedAdHelper: FeedAdHelper by lazy {
        FeedAdHelper()
    }

    /**
     * Gives the next ad a fresh UUID and registers it under that id, then returns an entry holding
     * only the id. Returns null when no ad is available.
     */
    private fun createFeedAdItem(): FeedEntry? {
        AdManager.getInstance().nextFeedAd()?.let { adItem ->
            val uuid = UUID.randomUUID().toString()
            adItem.id = uuid
            val feedEntry = FeedEntry(uuid)
            AdManager.getInstance().registerFeedAd(uuid, adItem)
            return feedEntry
        }
        return null
    }

    override fun parse(request: Request?, feedPageResponse: ServerResponse): PageResult? {
        val responseData = feedPageResponse.data
        val feedItems: MutableList<FeedItem> = ArrayList()
        responseData.blocks.forEach { block ->
            block.queryParams = QueryParamsHelper.build(request?.uri, block.id)
            // Blocks that map to null are dropped.
            val feedItem: FeedItem? = FeedItemMapper.map(block, responseData, storyOrientation)

            // Story widgets are also saved to the loader database
            feedItem?.let {
                if (feedItem is StoryWidgetViewConfig) {
                    loaderDbUtil.offerStoryReceived(feedItem.meta?.id, block)
                }
                feedItems.add(it)
            }
        }

        val finalFeedItems: MutableList<FeedItem> = ArrayList()
        feedItems.forEach { item ->
            val systemTime = System.currentTimeMillis()
            // The position counts items from earlier pages plus this page's output so far; with 10
            // earlier items and 3 added here, the check is for position 13.
            val currentPosition = finalFeedItems.size + feedAdHelper.itemCount
            // The ad goes before the current item. If no ad is available, nothing is marked and
            // the item is still added.
            if (feedAdHelper.canShowAd(currentPosition, systemTime)) {
                createFeedAdItem()?.let { feedAdItem ->
                    feedAdHelper.markAdShown(currentPosition, systemTime)
                    finalFeedItems.add(feedAdItem)
                }
            }
            finalFeedItems.add(item)
        }

        // Updated only after the loop, so the count at the start of the page is the base for every
        // position on this page.
        feedAdHelper.itemCount = feedAdHelper.itemCount + finalFeedItems.size
        return if (finalFeedItems.isEmpty()) {
            null
        } else PageResult(finalFeedItems, responseData.next())
    }
}
