/*
 * Records analytics for a creator's live stream and inserts each event into the shared EventDao.
 * It holds the current stream context: channel, stream, host, page source, top viewer count and
 * co-hosts that have been recorded. Most public log methods read that context when they build an
 * event, so initStream should run before them. Three kinds of events stay open and are closed by a
 * later call. The creator session runs from startSession to endSession. The AV broadcast runs from
 * logAvStart to logAvExit. Playback is tracked in onPlaybackStateChanged, which logs only when the
 * state changes.
 */
package com.dorririx.creation.features.liveStream.analytics

import android.content.Context
import android.util.ArrayMap
import com.dorririx.analytics_api.data.events.ActionEvent
import com.dorririx.analytics_api.data.events.AnalyticsEvent
import com.dorririx.analytics_api.data.events.BaseEvent
import com.dorririx.analytics_api.data.events.SessionEvent
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.analytics.CommonAnalyticsEvent
import com.dorririx.core.rtmmodel.LiveLinkedActionRTM
import com.dorririx.common.user.UserSessionManager
import com.dorririx.common.utils.AppContextHolder
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.RequestBoard.RequestBoardLogger
import com.dorririx.creation.features.liveStream.ScheduledModel
import com.dorririx.creation.features.liveStream.StreamInitModel
import com.dorririx.creation.features.liveStream.ama.AMAEntity
import com.dorririx.creation.features.liveStream.qna.PollCreatorLogger
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.views.PlaybackState
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import analytics.core.EventDao
import overlay.OverlayState

/**
 * Mutable and not synchronized. Each instance keeps its counters, co-host list and open events
 * until the matching end call clears them.
 */
class CreationLoggerImp {
    /**
     * Set from outside. It is read each time an event is built, and it is also passed to
     * requestBoardLogger when that logger is first created.
     */
    var pageSource: String? = null

    /**
     * Resolved on first use, so the analytics component only has to be ready by the time the first
     * event is inserted.
     */
    private val analyticsManager: EventDao by lazy {
        AnalyticsComponentHolder.analyticsComponent.analyticsManager
    }

    /**
     * Only ever grows (see updateMaxViewCount). endSession reports it as "ipvc". Nothing in this
     * class resets it, so it lasts as long as the instance.
     */
    private var maxViewCount = 0L
    /**
     * Highest viewer count seen so far; peakTime holds the wall-clock time when it was last
     * raised.
     */
    private var peakViewers = 0L
    private var peakTime: Long? = null

    /**
     * Filled by initStream. endSession and finishBroadcastEvent insert their open events only
     * while this is non-null.
     */
    private var channelId: String? = null
    private var streamId: String? = null
    private var hostId: String? = null

    /**
     * Appended to by logCoHostLeave and serialised into the "cohost" field of the session event in
     * endSession.
     */
    private val coHosts = mutableListOf<CoHostInfo>()

    /**
     * Open creator session. startSession creates it with a start timestamp, and endSession
     * completes it and clears it.
     */
    private var sessionEvent: SessionEvent? = null
    /**
     * Open AV broadcast. ensureBroadcastEvent creates it, and finishBroadcastEvent stamps it,
     * inserts it and clears it.
     */
    private var broadcastEvent: SessionEvent? = null

    /**
     * Created on first access using pageSource as it is at that moment. initStream accesses it, so
     * the value set before initStream is the one passed in.
     */
    val requestBoardLogger: RequestBoardLogger by lazy {
        RequestBoardLogger(AppContextHolder.applicationContext, pageSource)
    }

    val pollCreatorLogger: PollCreatorLogger by lazy {
        PollCreatorLogger()
    }

    /**
     * Starts as PLAYING, so the first PLAYING state reported to onPlaybackStateChanged is not
     * logged as a change.
     */
    private var playbackState: PlaybackState = PlaybackState.PLAYING

    /**
     * Converts the current co-host list to a JSON array text through a Moshi adapter for
     * List<CoHostInfo>. An empty list gives "[]". A new Moshi instance is built on every call.
     */
    private fun coHostsJson(): String {
        val listType = Types.newParameterizedType(List::class.java, CoHostInfo::class.java)
        val moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<List<CoHostInfo>> = moshi.adapter(listType)
        return adapter.toJson(coHosts)
    }

    /**
     * Takes the stream id as an argument. startSession passes the field, so the value is null if
     * initStream has not run yet.
     */
    private fun logBroadcastStart(streamId: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("stream_id", streamId)
        }

        val event = AnalyticsEvent(
            "impression",
            "creator",
            params,
            "broadcast_starts",
            "pre_live",
            null,
            null,
            null
        )

        analyticsManager.insertEvent(event)
    }


    /**
     * Any earlier open session is replaced without being inserted. The timestamp set here is what
     * endSession later uses to work out the duration.
     */
    fun startSession(entrySource: String?) {
        sessionEvent = SessionEvent(
            eventType = "session",
            pageContext = "creator",
            action = "broadcast_ends",
            source = "during_live",
            entrySource = entrySource,
            timeStamp = System.currentTimeMillis()
        )
        // The "broadcast_starts" impression is inserted at once, while the session event itself
        // waits in memory until endSession.
        logBroadcastStart(streamId)
    }

    /**
     * Completes and inserts the open session, then logs end_live, but only when a channel is
     * known. sessionEvent is cleared in every case, so a session that ends without a channel is
     * dropped.
     */
    fun endSession(exitSource: String?, isOwner: Boolean, moderatorId: String?, role: Int?) {
        if (channelId != null) {

            sessionEvent?.let {
                val startTime = it.timeStamp
                // Duration is end time minus start time. For example, a start at 1,000,000 ms and
                // an end at 1,060,000 ms gives 60000. If there is no start timestamp, the event's
                // existing duration is left as it is.
                if (startTime != null) {
                    it.duration = System.currentTimeMillis() - startTime
                }
                it.channelId = channelId
                it.pageContext = pageSource
                it.streamId = streamId
                // listOfNotNull drops only the "m_id" pair when moderatorId is null. The other
                // pairs are always present, even when their values are null. hostId.toString()
                // becomes the text "null" when no host id is set. "is_cohost" is the inverse of
                // isOwner, so an owner gets "false". A null role is written as "-1".
                it.ext = (
                    listOfNotNull(
                        "ipvc" to maxViewCount.toString(),
                        "host_id" to hostId.toString(),
                        "is_cohost" to isOwner.not().toString(),
                        "cohost" to coHostsJson(),
                        moderatorId?.let { "m_id" to it },
                        "stream_id" to streamId,
                        "duration" to it.duration.toString(),
                        "role" to (role ?: -1).toString()
                    ).toMap()
                )
                analyticsManager.insertEvent(it)
            }

            // The end_live click is sent after the session event and uses the same stream id
            // together with the exit source.
            logEndLive(streamId, exitSource)
        }
        // Cleared outside the channel check, so a repeated endSession call inserts nothing.
        sessionEvent = null
    }

    /**
     * Click on the schedule screen. The stream and channel ids come from the current context, and
     * pageSource is used as the object name.
     */
    fun logScheduleAction(action: String) {
        val event = ActionEvent(
            actionName = "click",
            category = "live",
            params = null,
            action = action,
            actionPath = "ScheduleScreen",
            streamId = streamId,
            channelId = channelId,
            objectName = pageSource
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * Closes the AV broadcast opened by logAvStart. Its duration is the time since the first
     * start. For example, a start at 5,000 ms and an exit at 65,000 ms gives 60000.
     */
    private fun finishBroadcastEvent() {
        // Without a channel the event is not inserted, but the reset below still discards it.
        if (channelId != null) {
            broadcastEvent?.let {
                val startTime = it.timeStamp
                if (startTime != null) {
                    it.duration = System.currentTimeMillis() - startTime
                }
                it.channelId = channelId
                it.pageContext = pageSource
                it.streamId = streamId
                analyticsManager.insertEvent(it)
            }
        }
        // Cleared so that the next logAvStart opens a fresh broadcast with a new start time.
        broadcastEvent = null
    }


    /**
     * Builds a CommonAnalyticsEvent whose category is always "live". Callers pass null ids here
     * because logEvent fills them in from the current context.
     */
    private fun buildCommonEvent(
        name: String?,
        action: String?,
        params: Map<String, String?>?,
        source: String?,
        streamId: String?,
        channelId: String?,
        objectName: String?
    ) = CommonAnalyticsEvent(
        name = name,
        action = action,
        category = "live",
        objectName = objectName,
        source = source,
        params = params,
        streamId = streamId,
        channelId = channelId
    )

    /**
     * Named-argument wrapper around ActionEvent. The source argument becomes actionPath and name
     * becomes actionName.
     */
    private fun buildAnalyticsEvent(
        name: String?,
        action: String?,
        params: Map<String, String?>?,
        source: String?,
        streamId: String?,
        channelId: String?,
        objectName: String?,
        category: String?
    ) = ActionEvent(
        actionName = name,
        category = category,
        params = params,
        action = action,
        actionPath = source,
        streamId = streamId,
        channelId = channelId,
        objectName = objectName
    )

    /**
     * Called only from onPlaybackStateChanged. A null url is stored as the text "null".
     */
    private fun logAvPause(fileUrl: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("file_url", fileUrl.toString())
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "av_pause",
            params = params,
            source = "creation",
            streamId = streamId,
            channelId = channelId,
            objectName = pageSource,
            category = "live"
        )

        analyticsManager.insertEvent(event)
    }

    private fun logAvPlay(fileUrl: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("file_url", fileUrl.toString())
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "av_play",
            params = params,
            source = "creation",
            streamId = streamId,
            channelId = channelId,
            objectName = pageSource,
            category = "live"
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * Uses the stream id passed in for both the params and the event. The channel always comes
     * from the field.
     */
    private fun logEndLive(streamId: String?, source: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("stream_id", streamId)
            set("source", source)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "end_live",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * The creator id is read from the global user session at the moment of the call, not from
     * hostId.
     */
    fun logEffect() {
        val params = ArrayMap<String, String?>().apply {
            set("creator_id", UserSessionManager.getInstance().userId)
            set("stream_id", streamId)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "effect",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * Fills in context fields before inserting. A CommonAnalyticsEvent gets its stream, channel
     * and object name overwritten with this logger's values. An ActionEvent gets only its stream
     * and channel overwritten, so the object name it was built with is kept. Any other event type
     * is inserted unchanged.
     */
    fun logEvent(event: BaseEvent) {
        when (event) {
            is CommonAnalyticsEvent -> {
                // The values passed to buildCommonEvent by callers are replaced here, even when
                // the logger's own values are null.
                event.setStreamId(streamId)
                event.setChannelId(channelId)
                event.setObjectName(pageSource)
            }

            is ActionEvent -> {
                // The objectName is not touched here, so callers such as logViewersList set
                // pageSource themselves.
                event.setStreamId(streamId)
                event.setChannelId(channelId)
            }
        }
        // Every branch reaches this insert, whether or not the event was changed.
        analyticsManager.insertEvent(event)
    }

    /**
     * Keeps the largest value seen. For example, after 10 and then 7 the value stays 10. Because
     * it starts at 0, zero or negative inputs never change it.
     */
    fun updateMaxViewCount(value: Long) {
        if (value > maxViewCount) {
            maxViewCount = value
        }
    }

    /**
     * A strictly larger value is needed, so an equal count does not move peakTime. For example,
     * reports of 5, 5 and then 8 set peakTime twice: once at 5 and once at 8.
     */
    fun updatePeakViewers(value: Long) {
        if (value > peakViewers) {
            peakViewers = value
            peakTime = System.currentTimeMillis()
        }
    }

    /**
     * actionStatus is the flash state after the toggle, and it is written as "true" or "false".
     */
    fun logFlash(actionStatus: Boolean, isOwner: Boolean) {
        val params = ArrayMap<String, String?>().apply {
            set("state", actionStatus.toString())
            set("creator_id", UserSessionManager.getInstance().userId)
            set("stream_id", streamId)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "flash",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * The streamId parameter hides the field, so both the params and the event use the caller's
     * value. The channel still comes from the field.
     */
    fun logShapeSelection(
        shapeId: String,
        streamId: String?,
        muteStatus: Boolean,
        frontCameraEnabled: Boolean,
        filterSelected: String,
        effectSelected: String,
        backgroundSelected: String
    ) {
        val params = ArrayMap<String, String?>().apply {
            set("shape_id", shapeId)
            set("stream_id", streamId)
            set("mute_enabled", muteStatus.toString())
            set("front_facing", frontCameraEnabled.toString())
            set("filter_selected", filterSelected)
            set("effect_selected", effectSelected)
            set("background_selected", backgroundSelected)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "shape_selection",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    fun logAddHost() {
        val params = ArrayMap<String, String?>().apply {
            set("creator_id", UserSessionManager.getInstance().userId)
            set("stream_id", streamId)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "add_host",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }


    /**
     * Each value goes through toString(), so a null user id or a null path is stored as the text
     * "null".
     */
    fun logLiveActionRtm(message: LiveLinkedActionRTM) {
        val params = mapOf(
            "user_id" to message.cbUid.toString(),
            "command" to message.data.path.toString(),
        )
        val event = ActionEvent(
            actionName = "live_action_rtm",
            category = "live",
            params = params,
            action = "action_rtm",
            actionPath = "rtm",
            streamId = streamId,
            channelId = channelId,
            objectName = pageSource
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * mute_enabled records the new mute state. The creator id comes from the global user session.
     */
    fun logMute(mute: Boolean, isOwner: Boolean) {
        val params = ArrayMap<String, String?>().apply {
            set("mute_enabled", mute.toString())
            set("creator_id", UserSessionManager.getInstance().userId)
            set("stream_id", streamId)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "mute",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * The stream id appears only in the params; the event's own stream and channel are null. A
     * null model gives a null stream_id and an all_meta of "null".
     */
    fun logScheduleDelete(scheduleModel: ScheduledModel?) {
        val params = ArrayMap<String, String?>().apply {
            set("stream_id", scheduleModel?.streamId)
            set("all_meta", scheduleModel.toString())
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "delete",
            params = params,
            source = "pre_live",
            streamId = null,
            objectName = null,
            channelId = null,
            category = "creator"
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * Same shape as logScheduleDelete, with the action "reschedule".
     */
    fun logReschedule(scheduleModel: ScheduledModel?) {
        val params = ArrayMap<String, String?>().apply {
            set("stream_id", scheduleModel?.streamId)
            set("all_meta", scheduleModel.toString())
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "reschedule",
            params = params,
            source = "pre_live",
            streamId = null,
            objectName = null,
            channelId = null,
            category = "creator"
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * Same shape as logScheduleDelete, with the action "schedule".
     */
    fun logSchedule(scheduleModel: ScheduledModel?) {
        val params = ArrayMap<String, String?>().apply {
            set("stream_id", scheduleModel?.streamId)
            set("all_meta", scheduleModel.toString())
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "schedule",
            params = params,
            source = "pre_live",
            streamId = null,
            objectName = null,
            channelId = null,
            category = "creator"
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * The stream id goes only into the params. The event's own stream and channel stay null
     * because logEvent is not used here.
     */
    fun logResumeLive(streamId: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("stream_id", streamId)
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "resume_live",
            params = params,
            source = "during_live",
            streamId = null,
            objectName = null,
            channelId = null,
            category = "creator"
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * Follows the same pattern as logResumeLive, with source "pre_live" because it is logged
     * before the stream is live.
     */
    fun logStartLive(streamId: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("stream_id", streamId)
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "start_live",
            params = params,
            source = "pre_live",
            streamId = null,
            objectName = null,
            channelId = null,
            category = "creator"
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * front_facing records actionStatus, which is the camera direction after the flip.
     */
    fun logFlipCamera(actionStatus: Boolean, isOwner: Boolean) {

        val params = ArrayMap<String, String?>().apply {
            set("front_facing", actionStatus.toString())
            set("creator_id", UserSessionManager.getInstance().userId)
            set("stream_id", streamId)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "flip_camera",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * All three values use toString(), so missing values are stored as the text "null" rather than
     * null.
     */
    fun logBottomSheetAction(actionName: String?, userId: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("action_clicked", actionName.toString())
            set("target_id", userId.toString())
            set("stream_id", streamId.toString())
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "bottom_sheet",
            params = params,
            source = "creation",
            streamId = streamId,
            objectName = pageSource,
            channelId = channelId,
            category = "live"
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * Only an owner logs the impression and records the co-host. For other callers nothing
     * happens. profileId may be null.
     */
    fun logCoHostLeave(isOwner: Boolean, profileId: String?, itemCount: Int) {
        if (isOwner) {
            val params = ArrayMap<String, String?>().apply {
                set("stream_id", streamId)
                set("cohost_id", profileId)
            }

            val event = ActionEvent(
                actionName = "impression",
                category = "creator",
                params = params,
                action = "cohost_leave",
                actionPath = "during_live",
                streamId = streamId,
                channelId = channelId,
                objectName = null,
            )

            analyticsManager.insertEvent(event)
            // The entry is added after the insert and is included in the "cohost" JSON when the
            // session ends.
            coHosts.add(CoHostInfo(profileId, System.currentTimeMillis(), "joined"))
        }

    }

    /** A host's info changed in the grid (a co-host joined or was updated), by its name. */
    fun logCoHostUpdate(name: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("stream_id", streamId)
            set("cohost_name", name)
        }
        // Positional arguments map to name, action, params, source, streamId, channelId,
        // objectName, category.
        analyticsManager.insertEvent(
            buildAnalyticsEvent("impression", "cohost_update", params, "during_live", streamId, channelId, null, "creator")
        )
    }

    /**
     * Built with null ids and then routed through logEvent, which fills in the stream and channel.
     */
    fun logViewersList() {
        val event = buildAnalyticsEvent(
            name = "click",
            action = "viewers_list",
            params = null,
            source = "creation_stream",
            streamId = null,
            objectName = pageSource,
            channelId = null,
            category = "live"
        )

        logEvent(event)
    }

    /**
     * A standalone SessionEvent with no timestamp or duration. The models are stored through
     * toString(), so null models become the text "null".
     */
    fun logGoingLiveFailed(
        reason: String,
        scheduledModel: ScheduledModel?,
        streamInitModel: StreamInitModel?
    ) {

        val event = SessionEvent(
            eventType = "goingLiveFailed",
            pageContext = "live",
            action = "click",
            source = "LiveScreen",
            ext = mapOf(
                "data" to reason,
                "schedule" to (scheduledModel.toString()),
                "streamInitModel" to (streamInitModel.toString())
            )
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * Used only in the "host_id" field of endSession.
     */
    fun setHostId(value: String?) {
        this.hostId = value
    }

    /**
     * Routed through logEvent, so the stream and channel are filled in while objectName stays as
     * pageSource.
     */
    fun logAmaState(state: Boolean) {
        val event = buildAnalyticsEvent(
            name = "click",
            action = "ama_state",
            params = mapOf("state" to state.toString()),
            source = "creation_stream",
            streamId = null,
            objectName = pageSource,
            channelId = null,
            category = "live"
        )

        logEvent(event)
    }

    /**
     * The entity fields go into the params as they are, except coinValue, which is turned into
     * text.
     */
    fun logAmaReact(it: AMAEntity) {
        val event = buildAnalyticsEvent(
            name = "click",
            action = "ama_react",
            params = mapOf(
                "user_id" to it.userId,
                "state" to it.currentState,
                "value" to it.coinValue.toString(),
                "ama_id" to it.transactionID
            ),
            source = "creation_stream",
            streamId = null,
            objectName = pageSource,
            channelId = null,
            category = "live"
        )

        logEvent(event)
    }

    fun logAvAction() {
        val params = ArrayMap<String, String?>().apply {
            set("creator_id", UserSessionManager.getInstance().userId)
            set("stream_id", streamId)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "av",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * Opens the broadcast if none is open and then logs the AV click. creator_type is "host" for
     * an owner and "cohost" otherwise. dual_cam is written as "1" or "0".
     */
    fun logAvStart(fileUrl: String?, context: Context?, isOwner: Boolean, isDualCam: Boolean) {

        // Runs before the click is logged. Repeated starts keep the first start time until
        // logAvExit closes the broadcast.
        ensureBroadcastEvent()

        val params = ArrayMap<String, String?>().apply {
            set("video_link", fileUrl.toString())
            set("creator_type", if (isOwner) "host" else "cohost")
            set("creator_id", UserSessionManager.getInstance().userId)
            set("temp", LiveStreamUtils.getBatteryTemperature(context))
            set("stream_id", streamId)
            set("dual_cam", if (isDualCam) "1" else "0")
        }

        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "av",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * Does nothing while a broadcast is open, so only the first logAvStart after a finish sets the
     * start time.
     */
    private fun ensureBroadcastEvent() {
        if (broadcastEvent == null) {
            broadcastEvent = SessionEvent(
                eventType = "live_broadcast",
                pageContext = "live",
                action = "av_session",
                source = "creation",
                timeStamp = System.currentTimeMillis()
            )
        }
    }


    /**
     * Closes the broadcast and logs an av_exit click together with the battery temperature.
     */
    fun logAvExit(fileUrl: String?, context: Context?) {
        // Returning on a null url also skips finishBroadcastEvent, so the open broadcast stays
        // open and keeps its start time.
        if (fileUrl == null) return

        // Runs before the av_exit click is built, so the broadcast event is inserted first.
        finishBroadcastEvent()

        val params = ArrayMap<String, String?>().apply {
            set("file_url", fileUrl)
            set("temp", LiveStreamUtils.getBatteryTemperature(context))
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "av_exit",
            params = params,
            source = "creation",
            streamId = streamId,
            channelId = channelId,
            objectName = pageSource,
            category = "live"
        )

        analyticsManager.insertEvent(event)
    }

    /**
     * Built with null ids. logEvent then sets the stream, channel and object name from the current
     * context.
     */
    fun logDeleteComment(text: String?, userId: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("user_id", userId)
            set("text", text)
        }
        val event = buildCommonEvent(
            "live",
            "delete_comment",
            params,
            "creation_stream",
            null,
            null,
            null
        )
        logEvent(event)
    }

    /**
     * Same path as logDeleteComment. The blocked id is sent as "blc_user".
     */
    fun logBlockUser(id: String) {
        val params = ArrayMap<String, String?>().apply {
            set("blc_user", id)
        }
        val event =
            buildCommonEvent("live", "block_user", params, "creation_stream", null, null, null)
        logEvent(event)
    }

    /**
     * Sets the context read by later events, so it should run before startSession and the
     * during-live loggers. Accessing the two sub-loggers creates them if they do not exist yet.
     */
    fun initStream(channelId: String?, streamId: String?, simulcastEnabled: Boolean?, multicastEnabled: Boolean?) {
        this.channelId = channelId
        this.streamId = streamId
        this.multicastEnabled = multicastEnabled
        // Passes the same channel and stream to both sub-loggers so their events use the same
        // context.
        pollCreatorLogger.setChannelAndStream(channelId, streamId)
        requestBoardLogger.setStreamContext(channelId, streamId)
    }

    fun logAddButton(fileUrl: String?) {
        val params = ArrayMap<String, String?>().apply {
            set("file_url", fileUrl.toString())
        }

        val event = buildAnalyticsEvent(
            name = "click",
            action = "add_button",
            params = params,
            source = "creation",
            streamId = streamId,
            channelId = channelId,
            objectName = pageSource,
            category = "live"
        )

        analyticsManager.insertEvent(event)
    }

    fun logMore() {
        val params = ArrayMap<String, String?>().apply {
            set("creator_id", UserSessionManager.getInstance().userId)
            set("stream_id", streamId)
        }
        val event = ActionEvent(
            actionName = "click",
            category = "creator",
            params = params,
            action = "more",
            actionPath = "during_live",
            streamId = streamId,
            channelId = channelId,
            objectName = null
        )
        analyticsManager.insertEvent(event)
    }

    /**
     * Written only by initStream.
     */
    private var multicastEnabled: Boolean? = null

    /**
     * Logs av_pause or av_play only when the overlay's playback state differs from the last one
     * recorded. For example, PLAYING to PAUSED logs av_pause, while PAUSED to PAUSED logs nothing.
     */
    fun onPlaybackStateChanged(state: OverlayState, data: AVMediaListItem?) {
        // The stored state is updated for any change, including states other than PAUSED or
        // PLAYING, which are recorded but not logged.
        if (playbackState != state.playerState.playbackState) {
            playbackState = state.playerState.playbackState
            // The media url may be null. In that case logAvPause or logAvPlay stores it as the
            // text "null".
            if (playbackState == PlaybackState.PAUSED) {
                logAvPause(data?.videoUrl)
            }
            if (playbackState == PlaybackState.PLAYING) {
                logAvPlay(data?.videoUrl)
            }
        }
    }


    companion object
}
