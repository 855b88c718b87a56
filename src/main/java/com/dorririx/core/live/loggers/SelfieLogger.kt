/*
 * Records analytics for the selfie camera and its preview screen as click, impression and session
 * events handed to the event store. Nearly every event begins from a fresh map of channel ids and
 * selfie details (frame and story URLs, celebrity name, autograph URL and user count) held in the
 * shared companion, then adds its own keys. The post event instead sends only the session user's
 * id and the story id. Closing the camera logs a close click and, when this instance holds a start
 * time, a session event with the elapsed time.
 */
package com.dorririx.core.live.loggers

import analytics.core.EventDao
import android.util.ArrayMap
import com.dorririx.analytics_api.data.events.EngagementEvent
import com.dorririx.analytics_api.data.events.ImpressionEvent
import com.dorririx.analytics_api.data.events.SessionEvent
import com.dorririx.common.di.CommonComponentHolder

class SelfieLogger {

    /**
     * Looked up lazily on the first event; a null dependencies provider at that moment makes the
     * !! throw.
     */
    private val analyticsManager: EventDao by lazy { CommonComponentHolder.dependenciesProvider!!.invoke().analyticsManager }

    /**
     * Both builders fill the same eleven keys from the companion, and each call returns a new map,
     * so keys added for one event never carry over to the next.
     */
    private fun buildSelfieParams(): ArrayMap<String, String?> {
        val selfieParams = ArrayMap<String, String?>()
        selfieParams["channel_id"] = channelId.toString()
        selfieParams["stream_id"] = streamId.toString()
        selfieParams["user_id"] = userId.toString()
        selfieParams["live_card_id"] = liveCardId.toString()
        selfieParams["selfie_id"] = selfieId.toString()
        selfieParams["selfie_source"] = selfieSource.toString()
        selfieParams["selfie_frame_url"] = selfieFrameUrl.toString()
        selfieParams["selfie_story_url"] = selfieStoryUrl.toString()
        selfieParams["celeb_name"] = celebName.toString()
        selfieParams["autograph_url"] = autographUrl.toString()
        // userCount is a Long?, so a null count becomes the text "null", as do the other missing
        // values.
        selfieParams["user_count"] = userCount.toString()
        return selfieParams
    }

    private fun buildSelfieEventParams(): ArrayMap<String, String?> {
        val selfieParams = ArrayMap<String, String?>()
        selfieParams["channel_id"] = channelId.toString()
        selfieParams["stream_id"] = streamId.toString()
        selfieParams["user_id"] = userId.toString()
        selfieParams["live_card_id"] = liveCardId.toString()
        selfieParams["selfie_id"] = selfieId.toString()
        selfieParams["selfie_source"] = selfieSource.toString()
        selfieParams["selfie_frame_url"] = selfieFrameUrl.toString()
        selfieParams["selfie_story_url"] = selfieStoryUrl.toString()
        selfieParams["celeb_name"] = celebName.toString()
        selfieParams["autograph_url"] = autographUrl.toString()
        selfieParams["user_count"] = userCount.toString()
        return selfieParams
    }

    /**
     * Held per instance, unlike the companion fields, so a session end on one SelfieLogger never
     * sees another instance's start time.
     */
    private var startTime: Long? = null

    private fun logCameraClose() {
        val params = buildSelfieParams()
        val event = EngagementEvent("click", "live", params, "cross", "selfie_camera", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun endCameraSession() {
        // The close click is logged first and on every call, even when no session is open.
        logCameraClose()
        startTime?.let { startTime ->
            val params = buildSelfieEventParams()
            // Elapsed milliseconds go only into camera_duration, because no duration argument is
            // passed to SessionEvent here; a start at 2000 ms ended at 9500 ms gives "7500".
            params["camera_duration"] = "${System.currentTimeMillis() - startTime}"
            val event = SessionEvent("session", "selfie_camera", ext = params)
            analyticsManager.insertEvent(event)
        }
        // Cleared after ending, so calling this twice logs a second close click but no second
        // session.
        startTime = null
    }

    fun logSelfieCapture(
        flashEnable: Boolean,
        frontCamera: Boolean,
        cameraBrightness: Float,
        currentBeautyConfig: String,
        fxId: String
    ) {
        // Capture settings are sent as text: a brightness of 0.5f becomes "0.5", and the booleans
        // become "true" or "false".
        val params = buildSelfieEventParams()
        params["flash"] = flashEnable.toString()
        params["front_camera"] = frontCamera.toString()
        params["brightness"] = cameraBrightness.toString()
        params["beauty"] = currentBeautyConfig
        params["fx_id"] = fxId
        val event = EngagementEvent("click", "live", params, "selfie_capture", "selfie_camera", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewClose() {
        val params = buildSelfieEventParams()
        val event = EngagementEvent("click", "live", params, "cross", "selfie_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logSelfiePost(storyId: String) {
        // Uses the session user's profile id rather than the stored userId, under the
        // "dorririx_camera" context instead of "live".
        val params = mapOf(
            "user_id" to user.id,
            "story_id" to storyId
        )
        val event = EngagementEvent("click", "dorririx_camera", params, "selfie_post", "selfie", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewCancel() {
        val params = buildSelfieEventParams()
        val event = EngagementEvent("click", "live", params, "cancel", "selfie_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewDiscard() {
        val params = buildSelfieEventParams()
        val event = EngagementEvent("click", "live", params, "discard", "selfie_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewDownload() {
        val params = buildSelfieEventParams()
        val event = EngagementEvent("click", "live", params, "download", "selfie_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewImpression() {
        val params = buildSelfieEventParams()
        val event = ImpressionEvent("impression", "live", params, null, "selfie_preview", null)
        analyticsManager.insertEvent(event)
    }

    fun logPublishToLiveboard() {
        val params = buildSelfieEventParams()
        val event = EngagementEvent("click", "live", params, "publish_to_liveboard", "selfie_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewRetake() {
        val params = buildSelfieEventParams()
        val event = EngagementEvent("click", "live", params, "retake", "selfie_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    fun logPreviewShare(shareSource: String?) {
        val params = buildSelfieEventParams()
        // shareSource may be null, and ArrayMap accepts null values, so the share_source key is
        // still present with no value.
        params["share_source"] = shareSource
        val event = EngagementEvent("click", "live", params, "share", "selfie_preview", null, null, null)
        analyticsManager.insertEvent(event)
    }

    companion object {
        private var channelId: String? = null
        private var streamId: String? = null
        private var userId: String? = null
        private var liveCardId: String? = null
        private var selfieId: String? = null
        private var selfieSource: String? = null
        private var selfieFrameUrl: String? = null
        private var selfieStoryUrl: String? = null
        private var celebName: String? = null
        private var autographUrl: String? = null
        private var userCount: Long? = null
        private val loginUserConfig = lazy { CommonComponentHolder.dependenciesProvider!!.invoke().userSession }
        /**
         * The first read resolves the session through the lazy and throws if the dependencies
         * provider is null; later reads return that same cached session.
         */
        val user get() = loginUserConfig.value
    }
}
