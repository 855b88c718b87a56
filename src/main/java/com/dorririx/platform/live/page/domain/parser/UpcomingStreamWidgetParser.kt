package com.dorririx.platform.live.page.domain.parser

import com.dorririx.common.extentions.findIndex
import com.dorririx.common.extentions.getSafely
import com.dorririx.platform.live.page.data.dataclass.LivePageServerData
import com.dorririx.platform.live.page.data.dataclass.LiveStoryBlock
import com.dorririx.platform.live.page.data.widgetconfig.UpcomingLiveDataModel
import widget.UpcomingStreamWidgetViewConfig

object UpcomingStreamWidgetParser {

    fun parse(liveStoryBlock: LiveStoryBlock, livePageServerData: LivePageServerData): UpcomingStreamWidgetViewConfig {

        val blockIndex =
            livePageServerData.storyBlocks.findIndex { it.id == liveStoryBlock.id }
        val nextStoryBlock =
            livePageServerData.storyBlocks.getSafely(blockIndex?.plus(1))
        val isNextBlockAlsoLive = nextStoryBlock?.type == liveStoryBlock.type
        val upcomingLiveDataModel = livePageServerData.getDetModel(liveStoryBlock.id) as UpcomingLiveDataModel?
        val isSelectedLive =
            if (isNextBlockAlsoLive || livePageServerData.next != null) true else false
        // Does nothing when this block has no detail model, and the config is then built with
        // null.
        upcomingLiveDataModel?.setSelected(isSelectedLive)
        return UpcomingStreamWidgetViewConfig(upcomingLiveDataModel)
    }
}
