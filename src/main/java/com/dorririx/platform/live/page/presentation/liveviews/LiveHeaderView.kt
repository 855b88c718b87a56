package com.dorririx.platform.live.page.presentation.liveviews

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorririx.common.baseui.LiveStatsLayout
import com.dorririx.core.live.ui.LiveUserInfoView as ProfileWidget
import com.dorririx.core.live.request_board.RequestBoardMinimizedView
import com.dorririx.platform.live.attendees.presentation.views.CollapsedAttendeesView
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.liveviews.header.TrustStripWidget
import com.dorririx.platform.live.pitara.presentation.views.PitaraView

/**
 * A live stream's header layout: the views LiveStreamContentHeaderView hands on to the content
 * view (null where the layout has none), and what it does with the stream's host list.
 */
interface LiveHeaderView {
    val creatorProfileGroup: View?
    val profileWidget: ProfileWidget?
    val followButton: TextView?
    val cross: ImageView?
    val rotate: ImageView?
    val audio: ImageView?
    val liveCountView: LiveStatsLayout?
    val liveRecordedCountView: LiveStatsLayout?
    val pitaraView: PitaraView?
    val attendees: CollapsedAttendeesView?
    val rbMinimizedView: RequestBoardMinimizedView?
    val trustStripWidget: TrustStripWidget?
    val backButton: ImageView?

    /** Called with the stream's hosts and the audio state of the change. */
    fun getOnHostListUpdated(): ((hosts: List<StreamHost>?, audioState: Int?) -> Unit)?
}
