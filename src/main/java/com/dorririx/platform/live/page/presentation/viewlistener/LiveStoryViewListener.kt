package com.dorririx.platform.live.page.presentation.viewlistener

import com.dorririx.core.live.comment.presentation.CommentViewListener
import com.dorririx.platform.live.page.data.dataclass.TrailerPreviewProductTilesConfig
import com.dorririx.platform.live.trailer.data.models.TrailerData
import liveconfig.LiveWidgetViewConfig
import rx.ActionOneArgCallback
import rx.ActionTwoArgCallback

/**
 * What a live story's widgets are handed to reach the page: the comment, stream, recorded-live and
 * link listeners, the callbacks for starting a live, a trailer card and a resumed view, and what an
 * upcoming streams widget reports.
 */
interface LiveStoryViewListener {
    fun getStartLiveActivityListener(): ActionOneArgCallback<String, Unit?>

    fun getCommentListener(): CommentViewListener

    fun getNavigationDataListener(): NavigationDataListenerImpl

    fun getLiveStreamViewListener(): HostSelectionListener

    fun createTrailerCardClickListener(): ActionTwoArgCallback<TrailerData, TrailerPreviewProductTilesConfig, Unit>

    fun getRecordedLiveViewListener(): RecordedLiveViewListener

    fun getTrailerListener(): LinkClickListener

    fun getViewResumeListener(): ActionOneArgCallback<LiveWidgetViewConfig?, Unit>

    val upcomingLiveListener: UpcomingLiveListener
}
