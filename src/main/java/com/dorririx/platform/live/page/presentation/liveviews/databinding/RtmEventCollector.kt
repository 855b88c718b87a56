/*
 * Dispatches Agora events by type to binding actions: AMA toggle and host events carry JSON that
 * is parsed with GsonParser before use, source, multicast-host and commerce-tile events pass their
 * fields straight through, and no-op or unrecognised events do nothing.
 */
package com.dorririx.platform.live.page.presentation.liveviews.databinding

import android.view.View
import live.events.AmaToggleEvent
import live.events.CommerceTilesEvent
import agoraevents.HostEvent
import agoraevents.MulticastHostEvent
import agoraevents.NoOpEvent
import agoraevents.SourceEvent
import com.dorririx.common.gson.GsonParser
import com.dorririx.core.rtmmodel.AmaToggleData
import com.dorririx.common.live2.rtmmodel.HostRtm
import com.dorririx.dorririx_core_live.datalayer.agora.events.AgoraEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles AgoraEvent messages, parsing JSON payloads where needed.
 */
internal class RtmEventCollector(
    private val binding: LiveStoryContentDataBinding,
) : FlowCollector<AgoraEvent> {
    override suspend fun emit(value: AgoraEvent) {
        if (value is AmaToggleEvent) {
            val amaToggle = GsonParser.fromJson(value.json, AmaToggleData::class.java)
            binding.setAmaToggle(amaToggle)
            // Every parsed toggle also makes the AMA button visible, regardless of the toggle's
            // content.
            binding.setAmaButtonVisibility(View.VISIBLE)
        } else if (value is SourceEvent) {
            // A null source value is skipped rather than forwarded.
            value.value?.let { binding.onStreamChanged(it) }
        } else if (value is HostEvent) {
            val host = GsonParser.fromJson(value.json, HostRtm::class.java)
            binding.onHostEvent(host)
        } else if (value is MulticastHostEvent) {
            binding.applyMulticastHost(value.host)
        } else if (value is NoOpEvent) {
            // purposely ignored
        } else if (value is CommerceTilesEvent) {
            // The sync flag is forwarded with the tile data unchanged.
            binding.handleCommerceTiles(value.data, value.isSynced)
        }
    }
}
