/*
 * Turns a stored page row into a live page response. The block JSON is parsed first, and its
 * explore flag decides whether the details come from the explore parser or from a plain JSON
 * parse. A null row, a failed block parse or missing details all give null, never a partial
 * response.
 */
package com.dorririx.platform.live.page.data

import com.dorririx.common.gson.GsonParser
import com.dorririx.platform.live.page.data.dataclass.LivePageResponse
import com.dorririx.platform.live.page.data.dataclass.LivePageServerData
import com.dorririx.platform.live.page.data.dataclass.LiveStoryBlock
import com.dorririx.platform.navigation.data.datamodel.BaseLiveStoryDet
import bellavo.db.BellaVoDBPage

class LiveExploreDataAdapter {
    /**
     * Built lazily, so the parser is only created once an explore block is first seen, and the
     * same instance is reused after that.
     */
    private val exploreDataParser by lazy {
        LiveExploreDataParser()
    }

    fun buildPageResponse(bellaVoDBPage: BellaVoDBPage?): LivePageResponse? {
        if (bellaVoDBPage == null) return null
        val liveBlockData = GsonParser.fromJson(bellaVoDBPage.block, LiveStoryBlock::class.java) ?: return null

        // Explore blocks carry a map of explore elements that must be converted first
        val livePageData: BaseLiveStoryDet? = if (liveBlockData.exploreBlock == true) {
            exploreDataParser.parseStories(bellaVoDBPage)
        } else  {
            GsonParser.fromJson(bellaVoDBPage.det, BaseLiveStoryDet::class.java)
        }

        if (livePageData == null) return null

        // The parsed block becomes the only entry of the block list, and the remaining two
        // nullable slots stay null.
        val livePageServerData = LivePageServerData(
            bellaVoDBPage.pageId,
            null,
            listOf(liveBlockData),
            livePageData,
            null
        )
        return LivePageResponse(livePageServerData, "700")
    }
}
