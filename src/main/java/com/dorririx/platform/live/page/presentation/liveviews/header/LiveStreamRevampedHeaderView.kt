/*
 * Builds the revamped live-stream header from one inflated layout and hands its child views to
 * BaseLiveHeaderView and LiveHeaderView through the overridden properties. Elements this layout
 * lacks are reported as null. Host-list updates reach the view through the lambda returned by
 * getOnHostListUpdated, which refreshes the muted indicator and the hosts row.
 */
package com.dorririx.platform.live.page.presentation.liveviews.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import bindings.LiveStreamHeaderBinding
import com.dorririx.common.baseui.LiveStatsLayout
import com.dorririx.core.live.ui.LiveUserInfoView as ProfileWidget
import com.dorririx.common.extentions.CollectionUtils
import com.dorririx.common.extentions.hide
import com.dorririx.core.live.request_board.RequestBoardMinimizedView
import com.dorririx.platform.base.extentions.isTrue
import common.util.setVisible
import com.dorririx.platform.live.attendees.presentation.views.CollapsedAttendeesView
import com.dorririx.platform.live.page.data.dataclass.StreamHost
import com.dorririx.platform.live.page.presentation.liveviews.LiveHeaderView
import com.dorririx.platform.live.pitara.presentation.views.PitaraView
import liveheader.BaseLiveHeaderView

class LiveStreamRevampedHeaderView(context: Context, attrs: AttributeSet?) :
    BaseLiveHeaderView(context, attrs), LiveHeaderView {

    private val binding = LiveStreamHeaderBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The checker is given this view and is consulted on each host-list update to decide the muted
     * button's visibility.
     */
    private val hostsHelper = HostMutedChecker(this)

    override val creatorProfileGroup: View = binding.profileGroup
    override val rotate: ImageView = binding.rotateButton
    override val audio: ImageView = binding.audioButton
    override val pitaraView: PitaraView = binding.pitaraView
    override val liveCountView: LiveStatsLayout = binding.liveViewCount
    override val liveRecordedCountView: LiveStatsLayout = binding.liveRecordedViewCount
    override val rbMinimizedView: RequestBoardMinimizedView = binding.rbMinimizedLayoutViewer
    override val trustStripWidget: TrustStripWidget = binding.trustStripWidget
    override val backButton: ImageView = binding.backButton
    /**
     * These four properties are always null for this header, so shared header code must handle
     * their absence.
     */
    override val profileWidget: ProfileWidget? = null
    override val followButton: TextView? = null
    override val cross: ImageView? = null
    override val attendees: CollapsedAttendeesView? = null

    private fun updateMutedButton(hosts: List<StreamHost>?) {
        binding.mutedButton.setVisible(hostsHelper.isMuted(hosts))
    }

    /**
     * Returns a new callback on each call; a null or empty host list is ignored entirely, so the
     * muted button and hosts row keep their previous state.
     */
    override fun getOnHostListUpdated(): ((hosts: List<StreamHost>?, audioState: Int?) -> Unit)?  {
        return { hosts, audioState ->
            if (hosts?.let { CollectionUtils.isNotEmpty(it) }.isTrue()) {
                updateMutedButton(hosts)
                // Any audioState other than 2, including null, refreshes the hosts row; with 2
                // only the muted button is updated.
                if (audioState == null || audioState != 2) {
                    binding.hostsView.setHosts(hosts)
                }
            }
        }
    }

   override fun onHidden() {
        super.onHidden()
        // Runs after the base class's hide handling, so the muted indicator stays hidden until a
        // later non-empty host update shows it again.
        binding.mutedButton.hide()
    }

    override fun onResumed() {
        // Adds no behaviour of its own here.
        super.onResumed()
    }
}
