package com.dorririx.creation.features.liveStream

import analytics.AnalyticsManager
import com.dorririx.analytics_imp.di.AnalyticsComponentHolder
import com.dorririx.common.analytics.AnalyticsEvent
import com.dorririx.common.extentions.isSuccessResponse
import com.dorririx.creation.domain.models.AVMediaListItem
import com.dorririx.creation.features.utils.LiveStreamUtils
import com.dorririx.creation.util.kotlinExtensions.MoshiJsonUtils
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import com.dorririx.reporting_impl.di.ReportingComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import reporting.CrashReportingManager

/**
 * Every call runs on Dispatchers.IO. Most catch any exception, log it and return null or false,
 * but scheduleLive and getStreamingChannelAndTokens let exceptions reach the caller.
 */
class CreationStreamRepositoryImpl {

    /**
     * Resolved on first use, so building this repository does not touch the component holders.
     */
    private val crashReportingManager: CrashReportingManager by lazy {
        ReportingComponentHolder.component.crashReportingManager()
    }

    private val analyticsManager: AnalyticsManager by lazy {
        AnalyticsComponentHolder.component().analyticsManager()
    }

    private val enabled = true

    suspend fun fetchSchedule() = withContext(Dispatchers.IO) {
        if (!enabled) return@withContext null
        try {
            val data = BaseRemoteNetworkUtils.asyncCallStringResponse(path = "/live/creation/v3/schedule", method = "GET")
            // The response must wrap its payload in a "data" object; if it is missing,
            // JSONException is caught below and null is returned.
            val json = JSONObject(data).getJSONObject("data").toString()
            val resp = MoshiJsonUtils.fromJson(
                ScheduleListResponse::class.java,
                json,
                LiveStreamUtils.scheduleTypeAdapter
            )
            // Sent on success too: the event carries the raw response and no "error" key.
            trackApiError(data, null)
            resp
        } catch (e: Exception) {
            // On failure, "api" is null and only the exception text is sent.
            trackApiError(null, e)
            null
        }
    }

    // Sends the raw API response or the error to analytics
    private fun trackApiError(jsonData: String?, e: Exception?) {
        // The "api" key is always present, possibly null; "error" is added only when an exception
        // was passed.
        AnalyticsEvent("live_creation", null, "CreationStreamRepository", "ScheduleScreen", null, linkedMapOf<String, String?>().apply {
            this["api"]=jsonData
            if (e != null) this["error"]=e.toString()
        }).also {
            analyticsManager.logEvent(it)
        }
    }

    suspend fun deleteScheduled(streamIdModel: StreamIdModel) = withContext(Dispatchers.IO) {
        try {
            // Returns true only when the response passes isSuccessResponse, and false on any
            // exception.
            val cancelMsg = MoshiJsonUtils.toJsonObject(StreamIdModel::class.java, streamIdModel)
            val resp = BaseRemoteNetworkUtils.asyncCallStringResponse(
                path = "/live/creation/v1/schedule/cancel",
                method = "PUT",
                body = cancelMsg
            ).isSuccessResponse()
            resp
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
            // The flag passed after the trailer sid is true when there is no trailer or its sid is
            // empty, so a null trailerInfo sends a null sid with the flag true.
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
            val resp = BaseRemoteNetworkUtils.asyncCallModelResponse(path = "/live/creation/v2/schedule", method = "PUT", body = scheduleInfoJson, clazz = ScheduleUpcomingModel::class.java)
            resp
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
        // Unlike updateScheduled, there is no try/catch here, so network or parsing failures
        // propagate to the caller.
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
        val resp = BaseRemoteNetworkUtils.asyncCallModelResponse(path = "/live/creation/v2/schedule", method = "POST", body = scheduleInfoJson, clazz = ScheduleUpcomingModel::class.java)
        resp
    }

    suspend fun exitStream(exitStreamInputModel: ExitStreamInputModel) = withContext(Dispatchers.IO) {
        try {
            val exitStreamInputModelJson = MoshiJsonUtils.toJsonObject(ExitStreamInputModel::class.java, exitStreamInputModel)
            val exitStreamResponse = BaseRemoteNetworkUtils.asyncCallModelResponse(path = "/live/creation/v1/end", method = "POST", body = exitStreamInputModelJson, clazz = ExitStreamOutputModel::class.java)
            exitStreamResponse
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            null
        }
    }

    suspend fun blockUser(userId: String) = withContext(Dispatchers.IO) {
        try {
            val resp = BaseRemoteNetworkUtils.asyncCallStringResponse(path = "/live/activity/v1/block/$userId",
                method = "POST").isSuccessResponse()

            resp
        } catch (e: Exception) {
            crashReportingManager.logException(e)
            false
        }
    }

    suspend fun getStreamingChannelAndTokens(initInputConfig: InitInputConfig) = withContext(Dispatchers.IO) {
        val initInputConfigJson = MoshiJsonUtils.toJsonObject(InitInputConfig::class.java, initInputConfig)
        // Not wrapped in try/catch, so the caller must handle failures.
        val resp = BaseRemoteNetworkUtils.asyncCallModelResponse(path = "live/creation/v3/start",
            method = "POST", body = initInputConfigJson, clazz = StreamInitModel::class.java)
        resp
    }

    suspend fun toggleAV(
        aVActive: Boolean,
        model: StreamInitModel,
        data: AVMediaListItem?,
        isUpdate: Boolean
    ) = withContext(Dispatchers.IO) {
        // Turning AV on needs media data
        if(!aVActive || data!=null) {
            // Exactly one of add and delete is set. avMeta is filled only when turning AV on, and
            // the request to turn it on with null data returns false without any network call.
            val cancelMsg = BroadcastToggleRequest(
                streamId = model.streamId,
                streamChannelId = model.channelId,
                mode = ToggleMode(
                    add = if (aVActive) "av" else null,
                    delete = if (aVActive) null else "av"
                ),
                modeMeta = ToggleModeMeta(
                    avMeta = if (aVActive && data != null) AVToggleMeta(
                        id = data.id,
                        vidWidth = data.width,
                        vidHeight = data.height,
                        scaleType = data.reqScaleType,
                        update = isUpdate
                    ) else null,
                    dcMeta = null
                )
            )
            val cancelMsgJson = MoshiJsonUtils.toJsonObject(BroadcastToggleRequest::class.java, cancelMsg)
            try {
                BaseRemoteNetworkUtils.asyncCallStringResponse(path = "/live/creation/v1/switch-mode",
                    method = "PUT", body = cancelMsgJson)
                // True means only that the call did not throw; the response body is not checked,
                // unlike blockUser.
                true
            } catch (e: Exception) {
                crashReportingManager.logException(e)
                false
            }
        } else false
    }

    suspend fun toggleDualCam(dualCamActive: Boolean, streamId: String, channelId: String) = withContext(Dispatchers.IO) {
        // dcMeta is sent even when dual cam is being removed.
        val obj = BroadcastToggleRequest(
                streamId = streamId,
                streamChannelId = channelId,
                mode = ToggleMode(
                    add = if (dualCamActive) "dc" else null,
                    delete = if (dualCamActive) null else "dc"
                ),
                modeMeta = ToggleModeMeta(
                    avMeta = null,
                    dcMeta = DCToggleMeta()
                )
            )
            val objJson = MoshiJsonUtils.toJsonObject(BroadcastToggleRequest::class.java, obj)
            try {
                BaseRemoteNetworkUtils.asyncCallStringResponse(path = "/live/creation/v1/switch-mode",
                    method = "PUT", body = objJson)
                // As in toggleAV, success here means only that no exception was thrown.
                true
            } catch (e: Exception) {
                crashReportingManager.logException(e)
                false
            }
    }
}
