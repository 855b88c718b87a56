package com.dorririx.creation.features.liveStream

import android.content.Context
import android.view.TextureView
import app.player.PlaybackControl
import live.rtc.LiveRtcEngine

/**
 * The live host's RTC video as a co-host canvas draws it: each host's video (by its RTC id) on a
 * view of the stream's RTC engine, the own camera ([hostUid]) as the local video and every other
 * host as a remote one. The canvas's stop detaches the videos from their views and play puts them
 * back.
 */
class VibeCoHostController(
    private val rtcEngine: LiveRtcEngine,
    private val context: Context,
    private val hostUid: Int
) : PlaybackControl {

    private val views = LinkedHashMap<Int, TextureView>()

    override fun getItem(uuid: Int): Any = views.getOrPut(uuid) {
        rtcEngine.createVideoView(context).also { attach(it, uuid) }
    }

    override fun play() {
        views.forEach { (uuid, view) -> attach(view, uuid) }
    }

    override fun stop() {
        views.keys.forEach { uuid -> attach(null, uuid) }
    }

    private fun attach(view: TextureView?, uuid: Int) {
        if (uuid == hostUid) rtcEngine.setupLocalVideo(view, uuid, RENDER_MODE_HIDDEN)
        else rtcEngine.setupRemoteVideo(view, uuid, RENDER_MODE_HIDDEN)
    }

    private companion object {
        /** The video fills its view, cropped to keep its aspect (the RTC engine's hidden mode). */
        const val RENDER_MODE_HIDDEN = 1
    }
}
