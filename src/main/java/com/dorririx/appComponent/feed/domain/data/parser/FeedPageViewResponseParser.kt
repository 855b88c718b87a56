/*
 * Turns a feed page response into a FeedPageResult holding story items and the page's next value.
 * Each story block gets a unique id built from the request URL and the block id. It is then mapped
 * through StreamConfigMapper with the parser's orientation, and blocks that map to null are
 * dropped. Mapped items that are StoryBlockAction also have their entity id and source block
 * passed to loaderDbUtil.
 */
package com.dorririx.appComponent.feed.domain.data.parser

import com.dorririx.appComponent.feed.LoaderDbUtil
import com.dorririx.common.R
import com.dorririx.lib_common.di.ResourceProviderComponentHolder
import com.dorririx.platform.base.data.models.Request
import com.dorririx.platform.navigation.data.datasource.EmptyResponseException
import com.dorririx.platform.navigation.data.datasource.RestrictedContentException
import feedmodels.FeedPageResponse
import storymodels.StoryBlockAction
import storymodels.StoryOrientation
import parsing.ResponseParser
import pagemodels.FeedPageResult

class FeedPageViewResponseParser(
    private val loaderDbUtil: LoaderDbUtil,
    private val storyOrientation: StoryOrientation
):ResponseParser<FeedPageResponse>() {

    private val resourceProvider by lazy { ResourceProviderComponentHolder.getDependencies().getResourceProvider() }

    override fun parseResponse(request: Request?, pageResponse: FeedPageResponse?): FeedPageResult {
        val page = pageResponse?.getPageData()
        // The status code is checked before any block is processed, so a "626" response throws
        // RestrictedContentException even when it carries blocks.
        if (pageResponse?.getStatusCode() == "626") {
            throw RestrictedContentException(1)
        }
        val list = page?.getStoryBlocks()?.let { blocks ->
            blocks.mapNotNull {
                it.setUniqueId(StoryUniqueIdHelper.getUniqueId(request?.getUrl(), it.getId()))
                StreamConfigMapper.create(it, page, storyOrientation)?.apply {
                    if (this is StoryBlockAction) {
                        loaderDbUtil.offerStoryReceived(this.getEntity()?.getEntityId(), it)
                    }
                }
            }
        }
        // A null page or a null block list gives an empty mutable list, which is then caught by
        // the empty check below.
        val finalList = list?.toMutableList() ?: ArrayList()
        // An empty list alone is not an error: a page with no items but a non-empty next value is
        // still returned, so paging can go on. The method throws only when both are empty.
        if (finalList.isEmpty() && page?.next().isNullOrEmpty()) {
            throw EmptyResponseException(
                null,
                resourceProvider.getString(R.string.oops_something_went_wrong),
                request?.getUrl()
            )
        }
        return FeedPageResult(finalList, page?.next())
    }
}
