/*
 * Records analytics for the board flows (the open-mode sheet, camera, album, cropper, preview,
 * message entry and live feed) as click, impression and session events handed to the event store.
 * Every event starts from a fresh map of channel and board identifiers, and some methods add their
 * own keys to it. Source labels and the session start time live in the companion object, so all
 * instances share them. A capture or image pick sets the overlay source that text input later
 * reads, and setPublishSource sets the preview source that preview and feed events read. A mode
 * tap opens the session that logSessionEnd closes.
 */
package com.dorririx.core.live.loggers

import analytics.core.EventDao
import android.util.ArrayMap
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.analytics_api.data.events.SessionEvent
import com.dorririx.common.di.CommonComponentHolder

class BillboardLogger {

    /**
     * Resolved on the first logged event, not at construction; if the dependencies provider is
     * still null at that moment, the !! throws and no event is stored.
     */
    private val analyticsManager: EventDao by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().analyticsManager }

    fun logAlbumSelect() {
        val params = commonParams
        val event = EngagementEvent(
            "click",
            "live",
            params,
            "album_select",
            "album",
            null,
            null,
            null
        )
        analyticsManager.insertEvent(event)
    }

    fun logCameraCross() {
        val params = commonParams
        val event = EngagementEvent("click", "live", params, "cross", "bb_camera", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logCameraCapture(
        flashEnable: Boolean,
        frontCamera: Boolean,
        cameraBrightness: Float,
        currentBeautyConfig: String,
        fxId: String
    ) {
        // Kept in the shared companion, so a later logTextInput from any instance reports "camera"
        // until logImageSelect changes it to "album".
        overlaySource = "camera"
        // commonParams returns a new map on each read, so the capture settings added below reach
        // only this event.
        val params = commonParams
        params["flash"] = flashEnable.toString()
        params["front_camera"] = frontCamera.toString()
        params["brightness"] = cameraBrightness.toString()
        params["beauty"] = currentBeautyConfig
        params["fx_id"] = fxId
        val event = EngagementEvent(
            "click",
            "live",
            params,
            "selfie_capture",
            "bb_camera",
            null,
            null,
            null
        )
        analyticsManager.insertEvent(event)
    }

    fun logPreviewImpression() {
        val params = commonParams
        // previewSource stays null, and is put as a null value, until setPublishSource has matched
        // one of its three sources.
        params["preview_source"] = previewSource

        val event = ImpressionEvent("impression", "live", params, null, "live_board_preview", null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewBack() {
        val params = commonParams
        params["preview_source"] = previewSource
        val event = EngagementEvent("click", "live", params, "back", "live_board_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewCancel() {
        val params = commonParams
        params["preview_source"] = previewSource
        val event = EngagementEvent("click", "live", params, "cancel", "live_board_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewDiscard() {
        val params = commonParams
        params["preview_source"] = previewSource
        val event = EngagementEvent("click", "live", params, "discard", "live_board_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewSubmit() {
        val params = commonParams
        params["preview_source"] = previewSource
        val event = EngagementEvent("click", "live", params, "submit", "live_board_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logLiveFeedImpression(url: String) {
        val params = commonParams
        params["preview_source"] = previewSource
        params["bb_url"] = url
        val event = ImpressionEvent("impression", "live", params, null, "live_feed", null)
        analyticsManager.insertEvent(event)
    }

    fun logDedicateImpression() {
        val event = ImpressionEvent("impression", "live", commonParams, null, "dedicate_a_message", null)
        analyticsManager.insertEvent(event)
    }

    /**
     * Logs only when a mode tap has set sessionStartTime, and the duration goes into both
     * window_duration and the event's own duration; a tap at 1000 ms followed by this call at 4500
     * ms gives "3500".
     */
    fun logTextSessionEnd() {
        sessionStartTime?.let { startTime ->
            val params = commonParams
            val duration = System.currentTimeMillis() - startTime
            params["window_duration"] = "$duration"
            val event = SessionEvent(
                "session",
                "dedicate_a_message",
                ext = params,
                duration = duration
            )
            analyticsManager.insertEvent(event)
        }
        // Cleared even when nothing was logged, so a second call in a row emits nothing until the
        // next mode tap.
        sessionStartTime = null
    }

    fun logDedicateClick() {
        val params = commonParams
        // The fourth argument, which the other clicks fill with an action such as "back", is null
        // here, so this event carries only the screen name.
        val event = EngagementEvent("click", "live", params, null, "dedicate_a_message", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logImageCrop() {
        val params = commonParams
        val event = EngagementEvent("click", "live", params, "image_crop", "cropper", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logImageSelect() {
        overlaySource = "album"
        val params = commonParams
        val event = EngagementEvent("click", "live", params, "image_select", "album", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logCameraSessionEnd() {
        sessionStartTime?.let { startTime ->
            val params = commonParams
            val duration = System.currentTimeMillis() - startTime
            // Same timing as the text session, but the shared start time is reported under
            // camera_duration, with bb_camera in place of dedicate_a_message.
            params["camera_duration"] = "$duration"
            val event =
                SessionEvent("session", "bb_camera", ext = params, duration = duration)
            analyticsManager.insertEvent(event)
        }
        sessionStartTime = null
    }

    fun logSessionEnd(source: String) {
        // Any source other than "camera" or "text" logs nothing and leaves sessionStartTime set,
        // so a later end call can still report it.
        if (source == "camera") {
            logCameraSessionEnd()
        } else if (source == "text") {
            logTextSessionEnd()
        }
    }

    fun setPublishSource(source: String) {
        // There is no else branch, so an unknown source such as "album" keeps whatever
        // previewSource was set before, including by another instance.
        when (source) {
            "camera" -> previewSource = "picture_publish"
            "selfie" -> previewSource = "selfie_publish"
            "text" -> previewSource = "message_publish"
        }
    }

    fun logSheetShown() {
        val event = ImpressionEvent("impression", "live", commonParams, null, "bb_open_mode", null)
        analyticsManager.insertEvent(event)
    }

    fun logPictureClicked() {
        // Picking a mode opens its session; ending it logs the time since this tap.
        sessionStartTime = System.currentTimeMillis()
        val event = EngagementEvent("click", "live", commonParams, "picture", "bb_open_mode", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logTextClicked() {
        // Overwrites any open start time, so a tap after logPictureClicked restarts the timer
        // without logging the first session.
        sessionStartTime = System.currentTimeMillis()
        val event = EngagementEvent("click", "live", commonParams, "text", "bb_open_mode", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logTextInput() {
        val params = commonParams
        // Null until a camera capture or image pick has run, and put into the map as a null value.
        params["overlay_message_source"] = overlaySource
        val event = EngagementEvent("click", "live", params, "text_input", "enter_a_message", null, null, null)
        analyticsManager.insertEvent(event)
    }

    private val commonParams: ArrayMap<String, String?>
        get() {
            // Built anew on every read; bbId and bbSource are put as they are, so a null stays a
            // null value, unlike the channel keys.
            val params = buildChannelParams()
            params["bb_id"] = bbId
            params["bb_source"] = bbSource
            return params
        }

    private fun buildChannelParams(): ArrayMap<String, String?> {
        val channelParams = ArrayMap<String, String?>()
        // toString() on a null String? yields the text "null", so a missing id is sent as that
        // word rather than left out.
        channelParams["channel_id"] = channelId.toString()
        channelParams["stream_id"] = streamId.toString()
        channelParams["user_id"] = userId.toString()
        channelParams["live_card_id"] = liveCardId.toString()
        return channelParams
    }

    companion object
    {
        // These ids feed every event map, and being private, only this class can change them.
        private var channelId: String? = null
        private var streamId: String? = null
        private var userId: String? = null
        private var liveCardId: String? = null
        private val loginUserConfig = lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }
        private var bbId: String? = null
        private var bbSource: String? = null
        private var previewSource: String? = null
        // Epoch milliseconds from System.currentTimeMillis; null means no mode session is open.
        private var sessionStartTime: Long? = null
        private var overlaySource: String? = null
    }
}
