/*
 * Builds the upcoming stream widget config for one block, marking its detail model as selected
 * when the block right after it has the same type or the page has a next cursor.
 */
package com.dorririx.platform.live.page.domain.parser

import com.dorririx.common.extentions.findIndexOrNull
import com.dorririx.common.extentions.safeGet
import com.dorririx.platform.live.page.data.dataclass.LivePageServerData
import com.dorririx.platform.live.page.data.dataclass.LiveStoryBlock
import com.dorririx.platform.live.page.data.widgetconfig.UpcomingLiveDataModel
import widget.UpcomingStreamWidgetViewConfig

object UpcomingStreamWidgetParser {

    fun parse(liveStoryBlock: LiveStoryBlock, livePageServerData: LivePageServerData): UpcomingStreamWidgetViewConfig {

        val blockIndex =
            livePageServerData.storyBlocks?.findIndexOrNull { it.getId() == liveStoryBlock.getId() }
        // When the block is not found or is the last one, there is no next block.
        val nextStoryBlock =
            blockIndex?.let { livePageServerData.storyBlocks?.safeGet(it + 1) }
        val isNextBlockAlsoLive = nextStoryBlock?.getType() == liveStoryBlock.getType()
        val upcomingLiveDataModel = livePageServerData.getDetModel<UpcomingLiveDataModel>(liveStoryBlock.getId())
        val isSelectedLive =
            if (isNextBlockAlsoLive || livePageServerData.next != null) true else false
        // Sets the flag on the model in place, and does nothing when no model is found for the
        // block id.
        upcomingLiveDataModel?.selected = isSelectedLive
        return UpcomingStreamWidgetViewConfig(upcomingLiveDataModel)
    }
}
