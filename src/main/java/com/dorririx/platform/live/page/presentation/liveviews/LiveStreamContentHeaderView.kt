/*
 * Builds the live stream's top header in one of two layouts, chosen once at construction from the
 * revamp config. It republishes the chosen layout's child views through one set of nullable
 * properties, so callers need not know which layout is active. The revamped branch adds a separate
 * header view and copies its references, including its host-list callback. The older branch
 * inflates a binding and fills only part of the properties. Host list updates reach that callback
 * through notifyHostListUpdated.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorririx.common.baseui.LiveStatsLayout
import com.dorririx.core.live.ui.LiveUserInfoView as ProfileWidget
import com.dorririx.core.live.request_board.RequestBoardMinimizedView
import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.attendees.presentation.views.CollapsedAttendeesView
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.liveviews.header.LiveStreamRevampedHeaderView
import com.dorririx.platform.live.page.presentation.liveviews.header.TrustStripWidget
import com.dorririx.platform.live.pitara.presentation.views.PitaraView
import config.LiveRevampConfig
import liveheader.BaseLiveHeaderView
import livebindings.LiveStreamContentHeaderBinding

class LiveStreamContentHeaderView(
    context: Context,
    attrs: AttributeSet?
) : BaseLiveHeaderView(context, attrs) {

    /**
     * Resolved lazily from the platform component, but first read in init, so the component holder
     * must be ready before this view is constructed.
     */
    private val liveRevampConfig: LiveRevampConfig by lazy {
        PlatformComponentHolder.getPlatform().liveRevampConfig()
    }

    var creatorProfileGroup: View? = null
    var profileWidget: ProfileWidget? = null
    var followButton: TextView? = null
    var cross: ImageView? = null
    var rotate: ImageView? = null
    var audio: ImageView? = null
    var liveCountView: LiveStatsLayout? = null
    var pitaraView: PitaraView? = null
    var attendees: CollapsedAttendeesView? = null
    var rbMinimizedView: RequestBoardMinimizedView? = null
    /**
     * Takes the host list and a diff mode. It stays null in the older layout, which makes
     * notifyHostListUpdated do nothing there.
     */
    var onHostListUpdated: ((List<StreamHost>, Int?) -> Unit)? = null

    var trustStrip: TrustStripWidget? = null
    var liveRecordedCountView: LiveStatsLayout? = null
    val backButton: ImageView? // only exists in the revamped layout

    init {
        // Checked only once; changing the config later does not rebuild the header.
        if (liveRevampConfig.isRevampEnabled()) {

            val revampedLiveStreamHeaderView = LiveStreamRevampedHeaderView(context, attrs)
            addView(revampedLiveStreamHeaderView)

            creatorProfileGroup = revampedLiveStreamHeaderView.creatorProfileGroup
            profileWidget = revampedLiveStreamHeaderView.profileWidget
            followButton = revampedLiveStreamHeaderView.followButton
            cross = revampedLiveStreamHeaderView.cross
            rotate = revampedLiveStreamHeaderView.rotate
            audio = revampedLiveStreamHeaderView.audio
            liveCountView = revampedLiveStreamHeaderView.liveCountView
            pitaraView = revampedLiveStreamHeaderView.pitaraView
            attendees = revampedLiveStreamHeaderView.attendees
            rbMinimizedView = revampedLiveStreamHeaderView.rbMinimizedView
            // Copies the callback as it is now, so a later reassignment on the revamped view is
            // not seen here.
            onHostListUpdated = revampedLiveStreamHeaderView.getOnHostListUpdated()
            trustStrip = revampedLiveStreamHeaderView.trustStripWidget
            liveRecordedCountView = revampedLiveStreamHeaderView.liveRecordedCountView
            backButton = revampedLiveStreamHeaderView.backButton

        } else {
            // This layout has no rotate, audio, request board, trust strip or recorded-count
            // views, so those properties stay null.
            val oldHeader = LiveStreamContentHeaderBinding.inflate(LayoutInflater.from(context), this)

            creatorProfileGroup = oldHeader.creatorProfileGroup
            // The profile widget also serves as the live count view
            profileWidget = oldHeader.profileLiveWidget
            followButton = oldHeader.followButton
            cross = oldHeader.cross
            liveCountView = oldHeader.profileLiveWidget
            pitaraView = oldHeader.pitaraView
            attendees = oldHeader.attendees
            backButton = null
        }

    }

    /**
     * A null host list is dropped without invoking the callback, while an empty list is still
     * forwarded.
     */
    fun notifyHostListUpdated(hosts: List<StreamHost>?, diffMode: Int?) {
        hosts?.let {
            onHostListUpdated?.invoke(it, diffMode)
        }
    }

}
