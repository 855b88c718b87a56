package com.dorririx.dorririx_live_ui.presentation.abstraction

import android.content.Context
import android.view.TextureView
import com.dorririx.dorririx_core_live.datalayer.agora.events.LiveEvent
import kotlinx.coroutines.flow.Flow

/**
 * A live stream as the multi-host grid sees it: the RTC events of its hosts ([events]), its
 * channel's RTM events ([rtmEvents]) and its hosts' stream states ([streamEvents]), and the video
 * views a grid tile shows a host's video on.
 */
interface StreamController {
    fun events(): Flow<LiveEvent>?

    fun rtmEvents(): Flow<LiveEvent>?

    fun streamEvents(): Flow<LiveEvent>?

    fun createTextureView(context: Context): TextureView

    /** Shows the video of [uid] on [view]; [isLocal] for the own camera. */
    fun setupVideoView(view: TextureView?, uid: Int, isLocal: Boolean)
}
