/*
 * Wraps the live-stream creation HTTP endpoints so that each call runs on Dispatchers.IO,
 * serializes its request model through MoshiJsonUtils and returns either the parsed model or a
 * success flag. Most methods catch any exception, log it to the crash reporter and return null or
 * false. scheduleLive and getStreamingChannelAndTokens have no catch, so their exceptions reach
 * the caller. The StreamInitModel returned by getStreamingChannelAndTokens supplies the stream and
 * channel ids that toggleAV sends. The class holds no mutable state beyond two lazily resolved
 * managers.
 */
package com.dorririx.creation.features.liveStream

import analytics.core.EventDao
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.analytics.DebugEvent
import com.dorririx.common.extentions.isGsc700
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.util.kotlinExtensions.MoshiJsonUtils
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import reporting.CrashReportingManager

class CreationStreamRepositoryImpl {

    /**
     * Resolved on first use, so the reporting component is consulted only when one of the catch
     * blocks runs.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    /**
     * Used only by fetchSchedule's tracking, so the analytics component is not touched by the
     * other calls.
     */
    private val analyticsManager: EventDao by lazy {
        AnalyticsComponentHolder.analyticsComponent.analyticsManager
    }

    private val enabled = true

    suspend fun fetchSchedule() = withContext(Dispatchers.IO) {
        if (!enabled) return@withContext null
        try {
            val data = BaseRemoteNetworkUtils.asyncCallStringResponse(url = "/live/creation/v3/schedule", requestMethod = "GET")
            // Keeps only the "data" object of the response body; a body that is not JSON or has no
            // "data" object throws, which the catch turns into a null result.
            val json = JSONObject(data).getJSONObject("data").toString()
            val resp = MoshiJsonUtils.fromJson(
                ScheduleListResponse::class.java,
                json,
                LiveStreamUtils.getScheduleTypeAdapter()
            )
            // Runs on success as well, so every successful fetch records the full raw body with no
            // error entry.
            trackApiError(data, null)
            resp
        } catch (e: Exception) {
            // On a parse failure the raw body is not passed here, so only the exception text is
            // recorded.
            trackApiError(null, e)
            null
        }
    }

    // Sends the raw API response or the error to analytics
    private fun trackApiError(jsonData: String?, e: Exception?) {
        // Builds the attribute map with "api" always present, null when the request itself failed,
        // and "error" added only when an exception is given.
        DebugEvent("live_creation", null, "CreationStreamRepository", "ScheduleScreen", null, linkedMapOf<String, String?>().apply {
            this["api"]=jsonData
            if (e != null) this["error"]=e.toString()
        }).also {
            analyticsManager.insertEvent(it)
        }
    }

    suspend fun deleteScheduled(streamIdModel: StreamIdModel) = withContext(Dispatchers.IO) {
        try {
            // Returns true only when the response passes isGsc700, and false on any
            // exception.
            val cancelMsg = MoshiJsonUtils.toJsonObject(StreamIdModel::class.java, streamIdModel)
            BaseRemoteNetworkUtils.asyncCallStringResponse(
                url = "/live/creation/v1/schedule/cancel",
                requestMethod = "PUT",
                jsonData = cancelMsg
            ).isGsc700()
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            false
        }
    }

    suspend fun updateScheduled(
        title: String,
        desc: String,
        epochTime: Long,
        streamId: String,
        channelId: String,
        trailerInfo: TrailerInfo?,
        streamPreviewImage: String,
        trendIds: List<String>,
        durationMin: Int,
        genderTag: String,
        hashTags: List<String>
    ): ScheduledModel? = withContext(Dispatchers.IO) {
        try {
            val scheduleInfo = ScheduleInfo(
                title,
                desc,
                epochTime,
                streamId,
                channelId,
                trailerInfo?.sid,
                trailerInfo?.sid.isNullOrEmpty(),
                streamPreviewImage,
                trendIds,
                durationMin,
                genderTag,
                hashTags
            )
            val scheduleInfoJson = MoshiJsonUtils.toJsonObject(ScheduleInfo::class.java, scheduleInfo)
            // Uses PUT with the existing stream and channel ids, whereas scheduleLive uses POST to
            // the same path for a new schedule.
            BaseRemoteNetworkUtils.asyncCallModelResponse(url = "/live/creation/v2/schedule", requestMethod = "PUT", jsonData = scheduleInfoJson, responseJavaClass = ScheduleUpcomingModel::class.java)
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            null
        }
    }


    suspend fun scheduleLive(
        title: String,
        desc: String,
        epochTime: Long,
        trailerInfo: TrailerInfo?,
        streamPreviewImage: String,
        trendIds: List<String>,
        durationMin: Int,
        genderTag: String,
        hashTags: List<String>
    ): ScheduledModel? = withContext(Dispatchers.IO) {
        // Stream and channel ids are null because the server has not created the schedule yet; the
        // empty-trailer flag is left to ScheduleInfo's default value.
        val scheduleInfo = ScheduleInfo(
            title,
            desc,
            epochTime,
            null,
            null,
            trailerSid = trailerInfo?.sid,
            streamPreviewImage = streamPreviewImage,
            trendIds = trendIds,
            durationMin = durationMin,
            genderTag = genderTag,
            hashTags = hashTags
        )
        val scheduleInfoJson = MoshiJsonUtils.toJsonObject(ScheduleInfo::class.java, scheduleInfo)
        // There is no try here, so serialization or network failures propagate to the caller
        // instead of becoming null.
        BaseRemoteNetworkUtils.asyncCallModelResponse(url = "/live/creation/v2/schedule", requestMethod = "POST", jsonData = scheduleInfoJson, responseJavaClass = ScheduleUpcomingModel::class.java)
    }

    suspend fun exitStream(exitStreamInputModel: ExitStreamInputModel) = withContext(Dispatchers.IO) {
        try {
            val exitStreamInputModelJson = MoshiJsonUtils.toJsonObject(ExitStreamInputModel::class.java, exitStreamInputModel)
            // Returns the parsed ExitStreamOutputModel, or null after logging when the request or
            // parsing throws.
            BaseRemoteNetworkUtils.asyncCallModelResponse(url = "/live/creation/v1/end", requestMethod = "POST", jsonData = exitStreamInputModelJson, responseJavaClass = ExitStreamOutputModel::class.java)
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            null
        }
    }

    suspend fun blockUser(userId: String) = withContext(Dispatchers.IO) {
        try {
            // The user id goes into the path unchanged, and success is judged by isGsc700 on the
            // body, as in deleteScheduled.
            BaseRemoteNetworkUtils.asyncCallStringResponse(url = "/live/activity/v1/block/$userId",
                requestMethod = "POST").isGsc700()
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            false
        }
    }

    suspend fun getStreamingChannelAndTokens(initInputConfig: InitInputConfig) = withContext(Dispatchers.IO) {
        val initInputConfigJson = MoshiJsonUtils.toJsonObject(InitInputConfig::class.java, initInputConfig)
        // Throws to the caller on failure; its result provides the streamId and channelId that
        // toggleAV reads.
        BaseRemoteNetworkUtils.asyncCallModelResponse(url = "live/creation/v3/start",
            requestMethod = "POST", jsonData = initInputConfigJson, responseJavaClass = StreamInitModel::class.java)
    }

    suspend fun toggleAV(
        aVActive: Boolean,
        model: StreamInitModel,
        data: AVMediaListItem?,
        isUpdate: Boolean
    ) = withContext(Dispatchers.IO) {
        // Turning AV on needs media data
        if(!aVActive || data!=null) {
            // Exactly one of the on/off values is "av": aVActive = true gives on = "av", off =
            // null and builds AVToggleMeta from the media item's id, size and scale type, while
            // false gives off = "av" and no AV meta.
            val toggleRequest = BroadcastToggleRequest(
                streamId = model.streamId,
                channelId = model.channelId,
                toggleMode = ToggleMode(
                    onFeatureValue = if (aVActive) "av" else null,
                    offFeatureValue = if (aVActive) null else "av"
                ),
                toggleModeMeta = ToggleModeMeta(
                    avToggleMeta = if (aVActive && data != null) AVToggleMeta(
                        eid = data.id,
                        w = data.width,
                        h = data.height,
                        sct = data.reqScaleType,
                        isUpdate = isUpdate
                    ) else null,
                    dcToggleMeta = null
                )
            )
            val toggleRequestJson = MoshiJsonUtils.toJsonObject(BroadcastToggleRequest::class.java, toggleRequest)
            try {
                // The response body is not inspected; true means only that the call did not throw.
                BaseRemoteNetworkUtils.asyncCallStringResponse(url = "/live/creation/v1/switch-mode",
                    requestMethod = "PUT", jsonData = toggleRequestJson)
                true
            } catch (e: Exception) {
                crashReportingManager.logException(e)
                false
            }
        } else false
    }

    suspend fun toggleDualCam(dualCamActive: Boolean, streamId: String, channelId: String) = withContext(Dispatchers.IO) {
        // Works like toggleAV but with "dc": dualCamActive = true puts "dc" in the on value, false
        // puts it in the off value, and an empty DCToggleMeta is sent either way.
        val toggleRequest = BroadcastToggleRequest(
                streamId = streamId,
                channelId = channelId,
                toggleMode = ToggleMode(
                    onFeatureValue = if (dualCamActive) "dc" else null,
                    offFeatureValue = if (dualCamActive) null else "dc"
                ),
                toggleModeMeta = ToggleModeMeta(
                    avToggleMeta = null,
                    dcToggleMeta = DCToggleMeta()
                )
            )
            val toggleRequestJson = MoshiJsonUtils.toJsonObject(BroadcastToggleRequest::class.java, toggleRequest)
            try {
                // As in toggleAV, success is the absence of an exception, not a check of the
                // returned body.
                BaseRemoteNetworkUtils.asyncCallStringResponse(url = "/live/creation/v1/switch-mode",
                    requestMethod = "PUT", jsonData = toggleRequestJson)
                true
            } catch (e: Exception) {
                crashReportingManager.logException(e)
                false
            }
    }
}
