/*
 * Builds analytics payloads for a sticky-note canvas session. Each log method writes keyed string
 * params into a caller-supplied impression or engagement scope and then fires it, so the scope's
 * type decides how the event is sent. Shared mutable state ties the calls together: the rotating
 * session id, the cached zoom strings and an optional session scope. The zoom methods update
 * zoomPercCurrent and copy it into that session scope, so later events and the session record
 * carry the same zoom. resetSession, also reached through onMaximized, issues a fresh session id
 * and clears the per-session fields, while initialSessionId and the entry and live settings
 * persist.
 */
package com.dorririx.lib_vibe_ui.kmp.analytics

import vibe.canvas.CanvasScreen
import com.dorririx.lib_vibe_common_api.ZoomLevelConverter
import com.dorririx.lib_vibe_common_api.data.ContextData
import com.dorririx.lib_vibe_ui.VibeUtils
import app.sticker2.StickyModel
import app.stickynote.StickyNoteCardModel

/**
 * Fills the given scope with session params, then hands engagement scopes to enableTracking and
 * impression scopes to markTracked. Most methods, the read-mode ones too, return early unless the
 * canvas's viewer view is on (statusProvider.isReady()).
 */
class VibeAnalytics(vibeFragmentViewModel: CanvasScreen) {
    /**
     * Session-level scope shared by sessionEvent(), getCallback() and setCallback(). The zoom log
     * methods write the latest zoom_perc into it, and while it is null those writes are skipped.
     */
    private var callback: SessionEventScope? = null
    private val viewModel = vibeFragmentViewModel
    /**
     * Fixed for the lifetime of this object, whereas vibeSessionId is replaced by every
     * resetSession call.
     */
    val initialSessionId = VibeUtils().randomId()
    /**
     * Sent as Vibe_sessionID by most events. Only resetSession replaces it, so all events between
     * two resets share one id.
     */
    var vibeSessionId = VibeUtils().randomId()
        private set
    var activityBoardSessionId:String?=null
    /**
     * Set at construction and again by resetSession; openTime returns it.
     */
    var sessionStartTime = VibeUtils().currentTimeMillis()
        private set

    var pageIdentifier: String = ""
    var sessionEnded: Boolean = false

    /**
     * -1 means no event time is held; resetSession restores that value.
     */
    var lastEventTime = -1L
        private set
    /**
     * -1 until a caller assigns it, and resetSession sets it back to -1. logSessionStartImpression
     * stamps its own time rather than reading this field.
     */
    var startTimestamp = -1L

    var currentZoom = -1f
    /**
     * Read only by logStickyStatsImpression as zoom_perc. This class never fills it, so it stays
     * empty unless a caller assigns it, and resetSession empties it again.
     */
    var zoomPercInitial = ""
    /**
     * The zoom scale as text, where empty means unknown. The zoom engagement methods then fill it
     * from the live zoom level, and the change methods overwrite it with the new level; for
     * example, 2.0f becomes "2.0".
     */
    var zoomPercCurrent = ""
    /**
     * Cleared by logZoomChangedEngagement once a change is reported and by resetSession; nothing
     * here sets it true.
     */
    var zoomChanged = false

    var previousText = ""
    var pendingText = ""
    /**
     * Held for eventTracker(); null until setExternalParams is called.
     */
    var extraParams:Map<String,String>?=null

    /**
     * Live card and live session of the stream this canvas belongs to, sent with a banner ad's
     * impression; null until set.
     */
    var liveCardId: String? = null
    var liveSessionId: String? = null

    /**
     * -1 until setLiveStartTime is called. resetSession leaves it unchanged, along with the entry,
     * exit and minimized fields.
     */
    private var liveStartTime = -1L
    private var canvasLoadTime = -1L
    private var minimized = false
    private var entrySource: String? = null
    private var entryType: String? = null
    private var exitSource = ""

    fun setExternalParams(params: Map<String, String>?) {
        extraParams = params
    }

    /**
     * The screen's external params, which every event sent under the theme carries.
     */
    fun eventTracker(): Map<String, String>? = extraParams

    fun sessionId(): String = vibeSessionId

    /**
     * The session scope that the fragment's lifecycle fills; null while none is set.
     */
    fun sessionEvent(): SessionEventScope? = callback

    /**
     * When the canvas first played; -1 until then.
     */
    fun liveStartTime(): Long = liveStartTime

    fun setLiveStartTime(time: Long) {
        liveStartTime = time
    }

    /**
     * When the canvas finished loading; -1 while none was recorded.
     */
    fun canvasLoadTime(): Long = canvasLoadTime

    /**
     * When this session was opened.
     */
    fun openTime(): Long = sessionStartTime

    /**
     * Only adds params and does not call markTracked, so the caller fires the scope itself. A null
     * availableStickies is passed to addParam as null.
     */
    fun addVideoStartParams(scope: ImpressionEventScope, availableStickies: String?) {
        scope.addParam("Vibe_sessionID", vibeSessionId)
        scope.addParam("Available_sticky", availableStickies)
    }

    fun isMinimized(): Boolean = minimized

    fun setMinimized(minimized: Boolean) {
        this.minimized = minimized
    }

    /**
     * A return from minimize starts a new session.
     */
    fun onMaximized() {
        // Only the session id, start time and per-session caches change here; minimized is not
        // cleared.
        resetSession()
    }

    fun entrySource(): String? = entrySource

    fun setEntrySource(source: String?) {
        entrySource = source
    }

    fun setEntryType(type: String?) {
        entryType = type
    }

    fun exitSource(): String = exitSource

    fun setExitSource(source: String) {
        exitSource = source
    }

    fun zoomPerc(): String = zoomPercCurrent

    fun setZoomPerc(zoomPerc: String) {
        zoomPercCurrent = zoomPerc
    }

    /**
     * Shared by the sticky-created impression and engagement. It routes each param through
     * sendEvent and does not fire the scope. A null model yields null params except
     * text_char_count, which becomes the string "null" because toString is called on a nullable
     * length.
     */
    private fun addStickyParams(
        scope: EventScope,
        stickyModel: StickyNoteCardModel?
    ) {
        sendEvent(scope,"Vibe_sessionID", vibeSessionId)
        sendEvent(scope,"sticky_ID", stickyModel?.id)
        sendEvent(scope,"text", stickyModel?.stickyMedia?.messageText)
        sendEvent(scope,"Sticky_color", stickyModel?.stickyCardTheme?.colorStart)
        sendEvent(scope,"gif_added", stickyModel?.stickyMedia?.url)
        sendEvent(scope,"text_char_count", stickyModel?.stickyMedia?.messageText?.length.toString())
    }

    /**
     * Impression scopes take the param as an impression param, engagement scopes as an engagement
     * param.
     */
    private fun sendEvent(scope: EventScope, key: String, value: String?) {
        // A scope of any other EventScope subtype matches no branch of the when and receives
        // nothing.
        when (scope) {
            is ImpressionEventScope -> scope.addParam(key, value)
            is EngagementEventScope -> scope.addEventParam(key, value)
        }
    }

    fun logSessionStartEngagement(scope: EngagementEventScope) {
        // Unlike the end event, there is no isReady check here, so a start is logged even before
        // the viewer is ready.
        scope.addEventParam("Vibe_sessionID", vibeSessionId)

        viewModel.controlsState
        scope.enableTracking()
    }

    fun logSessionEndEngagement(scope: EngagementEventScope) {
        if (!viewModel.statusProvider.isReady()) return
        scope.addEventParam("Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        scope.enableTracking()
    }

    /**
     * There is no readiness gate here either. start_timestamp is the clock at this call, not
     * sessionStartTime.
     */
    fun logSessionStartImpression(scope: ImpressionEventScope) {
        scope.addParam("Vibe_sessionID", vibeSessionId)
        scope.addParam("start_timestamp", VibeUtils().currentTimeMillis().toString())
        viewModel.controlsState
        scope.markTracked()
    }

    fun logSessionImpression(scope: ImpressionEventScope) {
        if (!viewModel.statusProvider.isReady()) return
        scope.addParam("Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        scope.markTracked()
    }

    /**
     * Card events carry no Vibe_sessionID and skip the readiness gate. A null contextCardStateData
     * sends null card_id and text.
     */
    fun logCardStartImpression(scope: ImpressionEventScope, contextCardStateData: ContextData?) {
        scope.addParam("start_timestamp", VibeUtils().currentTimeMillis().toString())
        scope.addParam("card_id",contextCardStateData?.id)
        scope.addParam("text",contextCardStateData?.text)
        scope.markTracked()
    }

    fun logCardEndImpression(scope: ImpressionEventScope, contextCardStateData: ContextData?) {
        // Paired with logCardStartImpression: the two timestamps, each taken at its own call,
        // bracket the interval between the start and end calls.
        scope.addParam("end_timestamp", VibeUtils().currentTimeMillis().toString())
        scope.addParam("card_id",contextCardStateData?.id)
        scope.addParam("text",contextCardStateData?.text)

        scope.markTracked()
    }

    fun logTrayLoadImpression(
        scope: ImpressionEventScope,
        success: Boolean,
        totalStickies: String? = null,
    ) {
        if (!viewModel.statusProvider.isReady()) return
        scope.addParam("Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        // zoom_perc here is read fresh from the zoom level flow on each call, not from the
        // zoomPercCurrent cache.
        scope.addParam("zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString())

        scope.addParam("Available_sticky",totalStickies)

        // load_status is always sent as the string "true" or "false".
        if (success)
            scope.addParam("load_status","true")
        else scope.addParam("load_status","false")

        scope.markTracked()
    }

    fun logTrayLoadStatusImpression(
        scope: ImpressionEventScope,
        success: Boolean,
        totalStickies: String? = null
    ) {
        // Sends the same params as logTrayLoadImpression, in the same order.
        if (!viewModel.statusProvider.isReady()) return
        scope.addParam("Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        scope.addParam("zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString())

        scope.addParam("Available_sticky",totalStickies)

        if (success) scope.addParam("load_status", "true")
        else scope.addParam("load_status", "false")

        scope.markTracked()
    }

    fun logAvailableStickiesEngagement(scope: EngagementEventScope, totalStickies: String? = null) {
        if (!viewModel.statusProvider.isReady()) return
        scope.addEventParam("Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        scope.addEventParam("zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString())
        scope.addEventParam("Available_sticky",totalStickies)
        scope.enableTracking()
    }


    /**
     * Unlike the engagement variant, this event carries no zoom_perc.
     */
    fun logAvailableStickiesImpression(scope: ImpressionEventScope, totalStickies: String? = null) {
        if (!viewModel.statusProvider.isReady()) return
        viewModel.controlsState
        scope.addParam("Available_sticky",totalStickies)
        scope.addParam("Vibe_sessionID", vibeSessionId)
        scope.markTracked()
    }

    fun logReadModeChange(
        scope: EngagementEventScope,
        readMode: Int,
    ) {
        if (!viewModel.statusProvider.isReady()) return
        // For example, 0 gives "all_sticky", 1 gives "recent", and every other value, including
        // negatives such as -1, gives "popular".
        val mode = when (readMode) {
            0 -> "all_sticky"
            1 -> "recent"
            else -> "popular"
        }
        scope.addEventParam("read_mode", mode)

        scope.enableTracking()
    }

    fun logStickyCreatedEngagement(
        scope: EngagementEventScope,
        stickyModel: StickyNoteCardModel?,
        username: String?,

        stickyCreationSessionId: String?
    ) {
        if (!viewModel.statusProvider.isReady()) return
        viewModel.controlsState
        // Adds the session id and sticky fields; user_name and sticky_creation_sessionID are then
        // appended before firing.
        addStickyParams(scope, stickyModel)

        scope.addEventParam("user_name", username)
        scope.addEventParam("sticky_creation_sessionID", stickyCreationSessionId)
        scope.enableTracking()
    }

    fun logZingImpression(scope: ImpressionEventScope, sticky: StickyNoteCardModel?, senderName: String?) {
        if (!viewModel.statusProvider.isReady()) return
        viewModel.controlsState
        scope.addParam("Vibe_sessionID", vibeSessionId)
        scope.addParam("activity_board_sessionID", activityBoardSessionId)

        scope.addParam("sticky_ID", sticky?.id)
        scope.addParam("Type", "Zing")
        // ?.toString keeps a missing count as null here, unlike reaction?.count.toString() in the
        // reaction methods, which yields "null".
        scope.addParam("Total_reaction_count", sticky?.reaction?.count?.toString())
        // When senderName is null, viewer_name is omitted entirely rather than sent as null.
        if (senderName != null)
            scope.addParam("viewer_name",senderName)
        scope.addParam("viewer_userid", sticky?.user?.id)
        scope.addParam("zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString())
        scope.markTracked()
    }

    fun logZingEngagement(scope: EngagementEventScope, sticky: StickyNoteCardModel?, senderName: String?) {
        if (!viewModel.statusProvider.isReady()) return
        viewModel.controlsState
        scope.addEventParam("Vibe_sessionID", vibeSessionId)
        // activity_board_sessionID is whatever a caller last assigned, and resetSession does not
        // clear it.
        scope.addEventParam("activity_board_sessionID", activityBoardSessionId)
        scope.addEventParam("sticky_ID", sticky?.id)
        scope.addEventParam("Type", "Zing")
        scope.addEventParam("Total_reaction_count", sticky?.reaction?.count?.toString())
        if (senderName != null)
            scope.addEventParam("viewer_name",senderName)
        scope.addEventParam("viewer_userid", sticky?.user?.id)
        scope.addEventParam("zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString())
        scope.enableTracking()
    }

    fun logStickyCreatedImpression(
        scope: ImpressionEventScope,
        stickyModel: StickyNoteCardModel?,
        stickyCreationSessionId: String?
    ) {
        if (!viewModel.statusProvider.isReady()) return
        viewModel.controlsState

        addStickyParams(scope, stickyModel)

        scope.addParam("sticky_creation_sessionID", stickyCreationSessionId)
        scope.markTracked()
    }

    /**
     * Writes the same sticky fields as addStickyParams, but for a StickyModel, plus removed_by.
     * text_char_count is "null" when the text is missing.
     */
    fun logStickyRemovedImpression(
        scope: ImpressionEventScope,
        stickyModel: StickyModel?,
        removedBy: String?
    ) {
        if (!viewModel.statusProvider.isReady()) return
        viewModel.controlsState
        scope.addParam("Vibe_sessionID", vibeSessionId)
        scope.addParam("sticky_ID", stickyModel?.id)
        scope.addParam("text", stickyModel?.stickyMedia?.messageText)
        scope.addParam("Sticky_color", stickyModel?.stickyCardTheme?.colorStart)
        scope.addParam("gif_added", stickyModel?.stickyMedia?.url)
        scope.addParam("text_char_count", stickyModel?.stickyMedia?.messageText?.length.toString())
        scope.addParam("removed_by", removedBy)
        scope.markTracked()
    }

    fun logStickyContextAnalytics(
        scope: EventScope,
        stickyModel: StickyModel?,
        stickyCreationSessionId: String?,
        reason: String?,
        username: String?
        ) {
        // No readiness gate applies here. Params use toString on nullable values, so a missing gif
        // url, color, username or reason is sent as the string "null" rather than null.
        sendEvent(scope,"Vibe_sessionID", vibeSessionId)
        sendEvent(scope,"sticky_creation_sessionID", stickyCreationSessionId)
        sendEvent(scope,"gif_added", stickyModel?.stickyMedia?.url.toString())
        sendEvent(scope,"text_char_count", stickyModel?.stickyMedia?.messageText?.length.toString())
        sendEvent(scope,"Sticky_color", stickyModel?.stickyCardTheme?.colorStart.toString())
        sendEvent(scope,"user_name", username.toString())
        sendEvent(scope,"reason", reason.toString())
        viewModel.controlsState
        // The event is dispatched according to the concrete scope type
        if (scope is EngagementEventScope) {
            scope.enableTracking()
        } else if (scope is ImpressionEventScope) {
            scope.markTracked()
        }
    }

    fun logZoomEngagement(scope: EngagementEventScope, totalStickies: String? = null, stickiesInFocus: String? = null) {
        if (!viewModel.statusProvider.isReady()) return
        // The cache is filled lazily: only when it is empty, as on the first zoom event after
        // resetSession, is the live zoom level converted and stored. After that the cached string
        // is reused until a change method replaces it.
        if (zoomPercCurrent.isEmpty()) zoomPercCurrent = ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString()

        scope.addEventParam("Vibe_sessionID", vibeSessionId)
        scope.addEventParam("zoom_perc", zoomPercCurrent)

        scope.addEventParam("Available_sticky",totalStickies)
        scope.addEventParam("Sticky_infocus",stickiesInFocus)
        // Read_sticky is always "0" in the zoom events.
        scope.addEventParam("Read_sticky","0")
        viewModel.controlsState
        // Copies the value into the session scope, so session-level params show the same zoom as
        // this event.
        callback?.apply { putEventParam("zoom_perc", zoomPercCurrent) }
        scope.enableTracking()
    }

    fun logZoomChangeEngagement(
        scope: EngagementEventScope,
        targetZoom: Float,
        stickyNoteCardModel: StickyNoteCardModel?,
        totalStickies: String? = null,
        stickiesInFocus: String? = null
    ) {
        if (!viewModel.statusProvider.isReady()) return

        scope.addEventParam("sticky_ID", stickyNoteCardModel?.id)

        if (zoomPercCurrent.isEmpty()) zoomPercCurrent = ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString()
        scope.addEventParam("Vibe_sessionID", vibeSessionId)

        scope.addEventParam("zoom_perc", zoomPercCurrent)
        // zoom_perc is sent before zoomPercCurrent is overwritten, so it reports the old level.
        // Example: with the cache at "1.0" and targetZoom 2f, zoom_perc is "1.0", New_zoom_perc is
        // "2.0", and the cache becomes "2.0".
        scope.addEventParam("New_zoom_perc", targetZoom.toString())

        scope.addEventParam("Available_sticky", totalStickies)
        scope.addEventParam("Sticky_infocus", stickiesInFocus)
        scope.addEventParam("Read_sticky","0")

        viewModel.controlsState
        // The cache advances only after the params are written, so the next zoom event starts from
        // this target.
        zoomPercCurrent = targetZoom.toString()
        callback?.apply { putEventParam("zoom_perc", zoomPercCurrent) }
        scope.enableTracking()
    }

    fun logZoomChangedEngagement(
        scope: EngagementEventScope,
        oldZoomLevel: Float,
        newZoomLevel: Float,
        totalStickies: String? = null,
        stickiesInFocus: String? = null
    ) {
        if (!viewModel.statusProvider.isReady()) return

        scope.addEventParam("Vibe_sessionID", vibeSessionId)

        // Here the old level comes from the caller, not the cache. The cache is then set to
        // newZoomLevel; for example, 1.5f becomes "1.5".
        scope.addEventParam("zoom_perc", oldZoomLevel.toString())
        scope.addEventParam("New_zoom_perc", newZoomLevel.toString())
        scope.addEventParam("Available_sticky", totalStickies)
        scope.addEventParam("Sticky_infocus", stickiesInFocus)

        scope.addEventParam("Read_sticky","0")

        viewModel.controlsState
        zoomPercCurrent = newZoomLevel.toString()
        callback?.apply { putEventParam("zoom_perc", zoomPercCurrent) }
        scope.enableTracking()
        // Reset after firing, so the flag is false once a change has been reported.
        zoomChanged = false
    }



    fun logStickyStatsImpression(
        scope: ImpressionEventScope,
        totalStickies: String? = null
    ) {
        if (!viewModel.statusProvider.isReady()) return
        // Uses zoomPercInitial, not the live zoom; it is empty unless a caller has set it since
        // the last reset.
        scope.addParam("zoom_perc", zoomPercInitial)
        scope.addParam("Available_sticky", totalStickies)
        scope.addParam("Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        scope.markTracked()
    }

    fun logStickyShareEngagement(
        scope: EngagementEventScope,
        stickyModel: StickyModel?,
        shareType: String
    ) {
        // No readiness gate applies here. Every nullable field passes through toString, so a null
        // stickyModel sends "null" for each of these keys.
        scope.addEventParam("sticky_ID", stickyModel?.id.toString())
        scope.addEventParam("Sticky_color", stickyModel?.stickyCardTheme?.colorStart.toString())
        scope.addEventParam("gif_added", stickyModel?.stickyMedia?.url.toString())
        scope.addEventParam("text_char_count", stickyModel?.stickyMedia?.messageText?.length.toString())
        scope.addEventParam("text", stickyModel?.stickyMedia?.messageText.toString())
        scope.addEventParam("Vibe_sessionID", vibeSessionId)
        scope.addEventParam("user_name", stickyModel?.user?.name.toString())
        scope.addEventParam("zing_count", stickyModel?.reaction?.count.toString())
        scope.addEventParam("share_type", shareType)
        viewModel.controlsState

        scope.enableTracking()
    }

    fun logReactionEngagement(
        scope: EngagementEventScope,
        sticky: StickyNoteCardModel?,
        isDoubleTapReaction: Boolean = false,
        totalStickies: String? = null,
        stickiesInFocus: String? = null
    ) {
        if (!viewModel.statusProvider.isReady()) return
        scope.addEventParam("Vibe_sessionID", vibeSessionId)
        viewModel.controlsState
        scope.addEventParam("zoom_perc", ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString())
        scope.addEventParam("Available_sticky", totalStickies)
        scope.addEventParam("reaction_count", sticky?.reaction?.count.toString())
        scope.addEventParam("sticky_ID", sticky?.id)
        // isDoubleTapReaction defaults to false, so a call without it reports "reaction_cta".
        if (isDoubleTapReaction) scope.addEventParam("reaction_action", "double_tap")
        else scope.addEventParam("reaction_action", "reaction_cta")

        scope.addEventParam("Sticky_infocus", stickiesInFocus)
        scope.enableTracking()

    }

    /**
     * Returns a new map on each call rather than filling a scope. Values may be null, and
     * zoom_perc is read from the live zoom level, not from zoomPercCurrent.
     */
    fun buildEventParams(totalStickies: String? = null, stickiesInFocus: String? = null): HashMap<String, String?> {

        val eventParams =
            HashMap<String, String?>()
        viewModel.controlsState
        eventParams["Vibe_sessionID"] = vibeSessionId

        eventParams["activity_board_sessionID"] = activityBoardSessionId

        eventParams["zoom_perc"] = ZoomLevelConverter.toScale(viewModel.zoomControls.zoomLevelFlow.value).toString()

        eventParams["Sticky_infocus"] = stickiesInFocus
        eventParams["Available_sticky"] = totalStickies

        return eventParams
    }


    fun logStickyReadEngagement(
        scope: EngagementEventScope,
        sticky: StickyNoteCardModel?,
        readMode: Int
    ) {
        if (!viewModel.statusProvider.isReady()) return


        // Carries no Vibe_sessionID or zoom, only the sticky and the read mode. reaction_count is
        // "null" when the sticky or its reaction is missing.
        scope.addEventParam("reaction_count", sticky?.reaction?.count.toString())
        scope.addEventParam("sticky_ID", sticky?.id)
        // Uses the same mapping as logReadModeChange; for example, 1 gives "recent" and 5 gives
        // "popular".
        val readModeString = when (readMode) {
            0 -> "all_sticky"
            1 -> "recent"
            else -> "popular"
        }
        scope.addEventParam("read_mode", readModeString)

        scope.enableTracking()
    }

    /**
     * Called by onMaximized. It rotates vibeSessionId and the start time and clears the
     * per-session caches. initialSessionId, activityBoardSessionId, callback, extraParams, the
     * live ids and the entry and exit fields are kept.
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
     * Replaces the scope the zoom methods write into; passing null stops those writes.
     */
    fun setCallback(callback: SessionEventScope?) {
        this.callback = callback
    }

    fun getCallback(): SessionEventScope? {
        return callback
    }
}
