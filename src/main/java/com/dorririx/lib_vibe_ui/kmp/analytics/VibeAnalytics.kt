package com.dorririx.lib_vibe_ui.kmp.analytics

import vibe.canvas.CanvasScreen
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_common_api.data.ContextData
import com.dorririx.lib_vibe_ui.VibeUtils
import app.sticker2.StickyModel
import app.stickynote.StickyNoteCardModel

/**
 * Fills the given scope with session params, then hands engagement scopes to enableTracking and
 * impression scopes to markTracked. Most methods return early when
 * statusProvider.isTrackingEnabled() is false; the read-mode methods use
 * isReadModeTrackingEnabled() instead.
 */
class VibeAnalytics(vibeFragmentViewModel: CanvasScreen) {
    private var callback: SessionEventScope? = null
    private val viewModel = vibeFragmentViewModel
    /**
     * Fixed for the lifetime of this object; resetSession regenerates vibeSessionId but never this
     * one.
     */
    val initialSessionId = VibeUtils().randomId()
    var vibeSessionId = VibeUtils().randomId()
        private set
    var activityBoardSessionId:String?=null
    var sessionStartTime = VibeUtils().currentTimeMillis()
        private set

    var pageIdentifier: String = ""
    var sessionEnded: Boolean = false

    /**
     * -1 is both the starting value and the value resetSession restores.
     */
    var lastEventTime = -1L
        private set
    var startTimestamp = -1L

    var currentZoom = -1f
    var zoomPercInitial = ""
    var zoomPercCurrent = ""
    var zoomChanged = false

    var previousText = ""
    var pendingText = ""
    var extraParams:Map<String,String>?=null

    private fun addStickyParams(
        scope: EventScope,
        stickyModel: StickyNoteCardModel?
    ) {
        // Uses sendEvent on the base EventScope, so both impression and engagement callers can
        // share these params.
        sendEvent(scope,"Vibe_sessionID", vibeSessionId)
        sendEvent(scope,"sticky_ID", stickyModel?.id)
        sendEvent(scope,"text", stickyModel?.stickyMedia?.messageText)
        sendEvent(scope,"Sticky_color", stickyModel?.stickyCardTheme?.colorStart)
        sendEvent(scope,"gif_added", stickyModel?.stickyMedia?.url)
        // When messageText is null, length is null and Kotlin's nullable toString() yields the
        // text "null". So this param is never absent, unlike sticky_ID and text above it.
        sendEvent(scope,"text_char_count", stickyModel?.stickyMedia?.messageText?.length.toString())
    }

    fun logSessionStartEngagement(scope: EngagementEventScope) {
        addEventParam(scope,"Vibe_sessionID", vibeSessionId)

        viewModel.controlsState
        enableTracking(scope)
    }

    fun logSessionEndEngagement(scope: EngagementEventScope) {
        // Unlike logSessionStartEngagement, the end event is dropped when tracking is disabled.
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        addEventParam(scope,"Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        enableTracking(scope)
    }

    fun logSessionStartImpression(scope: ImpressionEventScope) {
        addParam(scope,"Vibe_sessionID", vibeSessionId)
        // Time taken at this call, not sessionStartTime, so it can differ from the session's
        // recorded start.
        addParam(scope,"start_timestamp", VibeUtils().currentTimeMillis().toString())
        viewModel.controlsState
        markTracked(scope)
    }

    fun logSessionImpression(scope: ImpressionEventScope) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        addParam(scope,"Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        markTracked(scope)
    }

    /**
     * Card impressions are sent without a tracking check and carry no Vibe_sessionID.
     */
    fun logCardStartImpression(scope: ImpressionEventScope, contextCardStateData: ContextData?) {
        addParam(scope,"start_timestamp", VibeUtils().currentTimeMillis().toString())
        addParam(scope,"card_id",contextCardStateData?.id)
        addParam(scope,"text",contextCardStateData?.text)
        markTracked(scope)
    }

    fun logCardEndImpression(scope: ImpressionEventScope, contextCardStateData: ContextData?) {
        addParam(scope,"end_timestamp", VibeUtils().currentTimeMillis().toString())
        addParam(scope,"card_id",contextCardStateData?.id)
        addParam(scope,"text",contextCardStateData?.text)

        markTracked(scope)
    }

    fun logTrayLoadImpression(
        scope: ImpressionEventScope,
        success: Boolean,
        totalStickies: String? = null,
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        addParam(scope,"Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        addParam(scope,"zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString())

        addParam(scope,"Available_sticky",totalStickies)

        // load_status is always one of the two strings "true" or "false".
        if (success)
            addParam(scope,"load_status","true")
        else addParam(scope,"load_status","false")

        markTracked(scope)
    }

    fun logTrayLoadStatusImpression(
        scope: ImpressionEventScope,
        success: Boolean,
        totalStickies: String? = null
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        addParam(scope,"Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        addParam(scope,"zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString())

        addParam(scope, "Available_sticky",totalStickies)

        if (success) addParam(scope,"load_status", "true")
        else addParam(scope,"load_status", "false")

        markTracked(scope)
    }

    fun logAvailableStickiesEngagement(scope: EngagementEventScope, totalStickies: String? = null) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        addEventParam(scope,"Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        addEventParam(scope,"zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString())
        addEventParam(scope,"Available_sticky",totalStickies)
        enableTracking(scope)
    }


    fun logAvailableStickiesImpression(scope: ImpressionEventScope, totalStickies: String? = null) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        viewModel.controlsState
        addParam(scope,"Available_sticky",totalStickies)
        addParam(scope,"Vibe_sessionID", vibeSessionId)
        markTracked(scope)
    }

    fun logReadModeChange(
        scope: EngagementEventScope,
        readMode: Int,
    ) {
        if (!viewModel.statusProvider.isReadModeTrackingEnabled()) return
        // 0 maps to all_sticky and 1 maps to recent. Any other value, including negatives, is
        // reported as popular.
        val mode = when (readMode) {
            0 -> "all_sticky"
            1 -> "recent"
            else -> "popular"
        }
        addEventParam(scope,"read_mode", mode)

        enableTracking(scope)
    }

    fun logStickyCreatedEngagement(
        scope: EngagementEventScope,
        stickyModel: StickyNoteCardModel?,
        username: String?,

        stickyCreationSessionId: String?
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        viewModel.controlsState
        addStickyParams(scope, stickyModel)

        addEventParam(scope,"user_name", username)
        addEventParam(scope,"sticky_creation_sessionID", stickyCreationSessionId)
        enableTracking(scope)
    }

    fun logZingImpression(scope: ImpressionEventScope, sticky: StickyNoteCardModel?, senderName: String?) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        viewModel.controlsState
        addParam(scope,"Vibe_sessionID", vibeSessionId)
        addParam(scope,"activity_board_sessionID", activityBoardSessionId)

        addParam(scope,"sticky_ID", sticky?.id)
        addParam(scope,"Type", "Zing")
        addParam(scope,"Total_reaction_count", sticky?.reaction?.count?.toString())
        // viewer_name is left out entirely when senderName is null, while the other nullable
        // params are still passed through.
        if (senderName != null)
            addParam(scope,"viewer_name",senderName)
        addParam(scope,"viewer_userid", sticky?.user?.id)
        addParam(scope,"zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString())
        markTracked(scope)
    }

    fun logZingEngagement(scope: EngagementEventScope, sticky: StickyNoteCardModel?, senderName: String?) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        viewModel.controlsState
        addEventParam(scope,"Vibe_sessionID", vibeSessionId)
        addEventParam(scope,"activity_board_sessionID", activityBoardSessionId)
        addEventParam(scope,"sticky_ID", sticky?.id)
        addEventParam(scope,"Type", "Zing")
        addEventParam(scope,"Total_reaction_count", sticky?.reaction?.count?.toString())
        if (senderName != null)
            addEventParam(scope,"viewer_name",senderName)
        addEventParam(scope,"viewer_userid", sticky?.user?.id)
        addEventParam(scope,"zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString())
        enableTracking(scope)
    }

    fun logStickyCreatedImpression(
        scope: ImpressionEventScope,
        stickyModel: StickyNoteCardModel?,
        stickyCreationSessionId: String?
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        viewModel.controlsState

        addStickyParams(scope, stickyModel)

        addParam(scope,"sticky_creation_sessionID", stickyCreationSessionId)
        markTracked(scope)
    }

    fun logStickyRemovedImpression(
        scope: ImpressionEventScope,
        stickyModel: StickyModel?,
        removedBy: String?
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        viewModel.controlsState
        addParam(scope,"Vibe_sessionID", vibeSessionId)
        addParam(scope,"sticky_ID", stickyModel?.id)
        addParam(scope,"text", stickyModel?.stickyMedia?.messageText)
        addParam(scope,"Sticky_color", stickyModel?.stickyCardTheme?.colorStart)
        addParam(scope,"gif_added", stickyModel?.stickyMedia?.url)
        addParam(scope,"text_char_count", stickyModel?.stickyMedia?.messageText?.length.toString())
        addParam(scope,"removed_by", removedBy)
        markTracked(scope)
    }

    fun logStickyContextAnalytics(
        scope: EventScope,
        stickyModel: StickyModel?,
        stickyCreationSessionId: String?,
        reason: String?,
        username: String?
        ) {
        sendEvent(scope,"Vibe_sessionID", vibeSessionId)
        sendEvent(scope,"sticky_creation_sessionID", stickyCreationSessionId)
        // Every toString() on a nullable value in this method sends the text "null" for a missing
        // value, not a null param.
        sendEvent(scope,"gif_added", stickyModel?.stickyMedia?.url.toString())
        sendEvent(scope,"text_char_count", stickyModel?.stickyMedia?.messageText?.length.toString())
        sendEvent(scope,"Sticky_color", stickyModel?.stickyCardTheme?.colorStart.toString())
        sendEvent(scope,"user_name", username.toString())
        sendEvent(scope,"reason", reason.toString())
        viewModel.controlsState
        // The event is dispatched according to the concrete scope type
        if (scope is EngagementEventScope) {
            enableTracking(scope)
        } else if (scope is ImpressionEventScope) {
            markTracked(scope)
        }
    }

    fun logZoomEngagement(scope: EngagementEventScope, totalStickies: String? = null, stickiesInFocus: String? = null) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        // zoomPercCurrent is filled from the live zoom level only while it is empty. After that,
        // the cached value is reported until a zoom-change method or resetSession overwrites it,
        // even if the canvas zoom has since moved.
        if (zoomPercCurrent.isEmpty()) zoomPercCurrent = ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString()

        addEventParam(scope,"Vibe_sessionID", vibeSessionId)
        addEventParam(scope,"zoom_perc", zoomPercCurrent)

        addEventParam(scope,"Available_sticky",totalStickies)
        addEventParam(scope,"Sticky_infocus",stickiesInFocus)
        addEventParam(scope,"Read_sticky","0")
        viewModel.controlsState
        // Pushes the cached zoom to the session scope so later session events see the latest
        // value. This does nothing while no callback is set.
        callback?.apply { putEventParam("zoom_perc", zoomPercCurrent) }
        enableTracking(scope)
    }

    fun logZoomChangeEngagement(
        scope: EngagementEventScope,
        targetZoom: Float,
        stickyNoteCardModel: StickyNoteCardModel?,
        totalStickies: String? = null,
        stickiesInFocus: String? = null
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return

        addEventParam(scope,"sticky_ID", stickyNoteCardModel?.id)

        if (zoomPercCurrent.isEmpty()) zoomPercCurrent = ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString()
        addEventParam(scope,"Vibe_sessionID", vibeSessionId)

        addEventParam(scope,"zoom_perc", zoomPercCurrent)
        addEventParam(scope,"New_zoom_perc", targetZoom.toString())

        addEventParam(scope,"Available_sticky", totalStickies)
        addEventParam(scope,"Sticky_infocus", stickiesInFocus)
        addEventParam(scope,"Read_sticky","0")

        viewModel.controlsState
        // Updated only after zoom_perc was added, so this event carries the old value under
        // zoom_perc and the target under New_zoom_perc. Moving this line earlier would make both
        // params equal.
        zoomPercCurrent = targetZoom.toString()
        callback?.apply { putEventParam("zoom_perc", zoomPercCurrent) }
        enableTracking(scope)
    }

    fun logZoomChangedEngagement(
        scope: EngagementEventScope,
        oldZoomLevel: Float,
        newZoomLevel: Float,
        totalStickies: String? = null,
        stickiesInFocus: String? = null
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return

        addEventParam(scope,"Vibe_sessionID", vibeSessionId)

        // Unlike logZoomChangeEngagement, the old level comes from the argument rather than the
        // cached zoomPercCurrent, so no lazy seeding happens here.
        addEventParam(scope,"zoom_perc", oldZoomLevel.toString())
        addEventParam(scope,"New_zoom_perc", newZoomLevel.toString())
        addEventParam(scope,"Available_sticky", totalStickies)
        addEventParam(scope,"Sticky_infocus", stickiesInFocus)

        addEventParam(scope,"Read_sticky","0")

        viewModel.controlsState
        zoomPercCurrent = newZoomLevel.toString()
        callback?.apply { putEventParam("zoom_perc", zoomPercCurrent) }
        enableTracking(scope)
        // zoomChanged is cleared only after the event is handed to enableTracking.
        zoomChanged = false
    }



    fun logStickyStatsImpression(
        scope: ImpressionEventScope,
        totalStickies: String? = null
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        // Reports zoomPercInitial, not the live zoom. This stays an empty string until something
        // assigns it, and resetSession clears it again.
        addParam(scope,"zoom_perc", zoomPercInitial)
        addParam(scope,"Available_sticky", totalStickies)
        addParam(scope,"Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        markTracked(scope)
    }

    /**
     * Sent regardless of the tracking flag.
     */
    fun logStickyShareEngagement(
        scope: EngagementEventScope,
        stickyModel: StickyModel?,
        shareType: String
    ) {
        // All toString() calls here turn missing values into the text "null". This method also
        // runs without checking isTrackingEnabled().
        addEventParam(scope,"sticky_ID", stickyModel?.id.toString())
        addEventParam(scope,"Sticky_color", stickyModel?.stickyCardTheme?.colorStart.toString())
        addEventParam(scope,"gif_added", stickyModel?.stickyMedia?.url.toString())
        addEventParam(scope,"text_char_count", stickyModel?.stickyMedia?.messageText?.length.toString())
        addEventParam(scope,"text", stickyModel?.stickyMedia?.messageText.toString())
        addEventParam(scope,"Vibe_sessionID", vibeSessionId)
        addEventParam(scope,"user_name", stickyModel?.user?.name.toString())
        addEventParam(scope,"zing_count", stickyModel?.reaction?.count.toString())
        addEventParam(scope,"share_type", shareType)
        viewModel.controlsState

        enableTracking(scope)
    }

    fun logReactionEngagement(
        scope: EngagementEventScope,
        sticky: StickyNoteCardModel?,
        isDoubleTapReaction: Boolean = false,
        totalStickies: String? = null,
        stickiesInFocus: String? = null
    ) {
        if (!viewModel.statusProvider.isTrackingEnabled()) return
        addEventParam(scope,"Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        addEventParam(scope,"zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString())
        addEventParam(scope,"Available_sticky", totalStickies)
        addEventParam(scope,"reaction_count", sticky?.reaction?.count.toString())
        addEventParam(scope,"sticky_ID", sticky?.id)
        if (isDoubleTapReaction) addEventParam(scope,"reaction_action", "double_tap")
        else addEventParam(scope,"reaction_action", "reaction_cta")

        addEventParam(scope,"Sticky_infocus", stickiesInFocus)
        enableTracking(scope)

    }

    /**
     * Returns a new map each call without touching any scope or callback. Values may be null, and
     * zoom_perc is read live rather than from zoomPercCurrent.
     */
    fun buildEventParams(totalStickies: String? = null, stickiesInFocus: String? = null): HashMap<String, String?> {

        val eventParams =
            HashMap<String, String?>()
        viewModel.controlsState
        eventParams["Vibe_sessionID"] = vibeSessionId

        eventParams["activity_board_sessionID"] = activityBoardSessionId

        eventParams["zoom_perc"] = ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelState.value).toString()

        eventParams["Sticky_infocus"] = stickiesInFocus
        eventParams["Available_sticky"] = totalStickies

        return eventParams
    }


    /**
     * Gated on the read-mode flag only, and sends no Vibe_sessionID.
     */
    fun logStickyReadEngagement(
        scope: EngagementEventScope,
        sticky: StickyNoteCardModel?,
        readMode: Int
    ) {
        if (!viewModel.statusProvider.isReadModeTrackingEnabled()) return


        addEventParam(scope,"reaction_count", sticky?.reaction?.count.toString())
        addEventParam(scope,"sticky_ID", sticky?.id)
        val readModeString = when (readMode) {
            0 -> "all_sticky"
            1 -> "recent"
            else -> "popular"
        }
        addEventParam(scope,"read_mode", readModeString)

        enableTracking(scope)
    }

    /**
     * Starts a new session id and start time and clears per-session zoom and text state.
     * initialSessionId, activityBoardSessionId, pageIdentifier, sessionEnded, extraParams and the
     * callback are left unchanged.
     */
    fun resetSession() {
        vibeSessionId = VibeUtils().randomId()
        sessionStartTime = VibeUtils().currentTimeMillis()
        lastEventTime = -1L
        startTimestamp = -1L
        currentZoom = -1f
        zoomPercInitial = ""
        zoomPercCurrent = ""
        previousText = ""
        pendingText = ""
        zoomChanged = false
    }

    /**
     * Passing null detaches the session scope, turning the zoom callbacks into no-ops.
     */
    fun setCallback(callback: SessionEventScope?) {
        this.callback = callback
    }

    fun getCallback(): SessionEventScope? {
        return callback
    }
}
