/*
 * Keeps an in-memory list of scheduled live streams and exposes it as a StateFlow. The list is
 * ordered with UPCOMING and LIVE entries first (soonest epoch first), followed by all other
 * entries (latest epoch first). Create, update and delete calls run in viewModelScope: each one
 * calls the repository, patches the local list, publishes it, then calls fetchSchedule.
 * fetchSchedule rebuilds the whole list from the server response. getAllShapes is a separate
 * suspend lookup on the IO dispatcher and needs shapesRepository to be assigned first.
 */
package com.dorririx.creation.features.liveStream

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import network.ApiResult
import com.dorririx.common.auth.AuthTokenManager
import com.dorririx.common.utils.PathParser
import com.dorririx.creation.features.liveStream.analytics.CreationLoggerImp
import com.dorririx.lib_vibe_common_api.data.ShapeListResponse
import com.dorririx.lib_vibe_common_api.data.ShapesRequest
import shapes.ShapesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.internal.toImmutableList

class ScheduleVM : ViewModel() {
    private val repository: CreationStreamRepositoryImpl = CreationStreamRepositoryImpl()
    private val mutableSchedules = MutableStateFlow<List<ScheduledModel>>(emptyList())
    var analyticsLogger: CreationLoggerImp? = null
    val schedules: StateFlow<List<ScheduledModel>> = mutableSchedules.asStateFlow()
    lateinit var pathParser: PathParser
    lateinit var shapesRepository: ShapesRepository
    /**
     * Working list that only this class mutates; observers see copies made by publishSchedules,
     * never this instance.
     */
    private val scheduledList = mutableListOf<ScheduledModel>()
    private var lastResponse: ScheduleListResponse? = null

    private fun publishSchedules() {
        // The copy means later clear/addAll calls on scheduledList cannot alter a list that was
        // already emitted.
        mutableSchedules.value = scheduledList.toImmutableList()
    }

    fun getScheduleAt(index: Int): ScheduledModel? {
        // Only indices at or past the end give null, so with three entries, index 3 returns null.
        return if(scheduledList.size <= index) {
            null
        } else {
            scheduledList[index]
        }
    }

    /**
     * Removing before inserting keeps a single entry per streamId and re-places it by its new
     * epoch and tag.
     */
    private fun replaceScheduled(scheduledModel: ScheduledModel) {
        removeByStreamId(scheduledModel.streamId)
        insertSorted(scheduledModel)
    }

    /**
     * A null response, or one with a null list, leaves scheduledList empty after the clear.
     */
    private fun applyResponse(response: ScheduleListResponse?) {
        scheduledList.clear()
        val upcoming: List<ScheduledModel> = response?.list
            ?.filter { it.tag == "UPCOMING" || it.tag == "LIVE" }
            ?.sortedWith(ScheduleUpcomingAscComparator())
            ?: emptyList()
        val others: List<ScheduledModel> = response?.list
            ?.filterNot { it.tag == "UPCOMING" || it.tag == "LIVE" }
            ?.sortedWith(ScheduleOtherDescComparator())
            ?: emptyList()
        scheduledList.addAll(upcoming)
        scheduledList.addAll(others)
    }

    private fun insertSorted(scheduledModel: ScheduledModel?) {
        // A null model adds nothing, so the call just re-sorts the existing entries.
        val all = scheduledList + listOfNotNull(scheduledModel)
        val upcoming: MutableList<ScheduledModel> = all
            .filter { it.tag == "UPCOMING" || it.tag == "LIVE" }
            .toMutableList()
        val others: MutableList<ScheduledModel> = all
            .filterNot { it.tag == "UPCOMING" || it.tag == "LIVE" }
            .toMutableList()
        if(upcoming.size > 1) {
            upcoming.sortWith(ScheduleAscComparator())
        }
        // Epochs 100 and 300 among non-upcoming entries end up ordered 300, 100.
        others.sortWith(ScheduleDescComparator())
        scheduledList.clear()
        scheduledList.addAll(upcoming)
        scheduledList.addAll(others)
    }

    private fun removeByStreamId(streamId: String) {
        // Drops every entry with that streamId, including duplicates.
        scheduledList.removeIf { matchesStreamId(streamId, it) }
    }

    private fun matchesStreamId(streamId: String, scheduleModel: ScheduledModel): Boolean {
        return scheduleModel.streamId == streamId
    }

    fun scheduleLive(
        title: String,
        desc: String,
        epochTime: Long,
        trailerInfo: TrailerInfo?,
        streamPreviewImage: String,
        trendIds: List<String>,
        durationMin: Int,
        genderTag: String,
        hashTags: List<String>
    ) {
        viewModelScope.launch {
            val model = repository.scheduleLive(
                title, desc, epochTime, trailerInfo,
                streamPreviewImage, trendIds, durationMin, genderTag, hashTags
            )
            // The new entry is shown locally at once. fetchSchedule starts its own coroutine, so
            // logging runs without waiting for it, and the fetched list later replaces this one.
            insertSorted(model)
            publishSchedules()
            fetchSchedule()
            analyticsLogger?.logSchedule(model)
        }
    }

    fun updateScheduled(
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
    ) {
        viewModelScope.launch {
            val updated = repository.updateScheduled(
                title, desc, epochTime, streamId, channelId,
                trailerInfo, streamPreviewImage, trendIds, durationMin, genderTag, hashTags
            )
            // A null result leaves the local list untouched, but it is still republished and
            // refetched.
            if (updated != null) {
                replaceScheduled(updated)
                analyticsLogger?.logReschedule(updated)
            }
            publishSchedules()
            fetchSchedule()
        }
    }

    fun deleteScheduled(streamIdModel: StreamIdModel) {
        viewModelScope.launch {
            // When the repository reports failure, nothing is removed and the refetch decides what
            // is shown.
            if (repository.deleteScheduled(streamIdModel)) {
                removeByStreamId(streamIdModel.streamId)
            }
            publishSchedules()
            fetchSchedule()
        }
    }

    fun fetchSchedule() {
        viewModelScope.launch {
            // Keeps the latest response and rebuilds the list from it, discarding any local
            // patches made before.
            lastResponse = repository.fetchSchedule()
            applyResponse(lastResponse)
            publishSchedules()
        }
    }

    suspend fun getAllShapes(): ShapeListResponse? {
        return withContext(Dispatchers.IO) {
            // Returns null rather than throwing when shapesRepository was never assigned.
            if(!::shapesRepository.isInitialized) {
                null
            } else {
                val res = shapesRepository.fetchShapes(
                    ShapesRequest(
                        "live/consumption/v1/shapes",
                        true, AuthTokenManager.getHeaders(),
                        mapOf("liveOnly" to "true")
                    )
                )
                // Any ApiResult other than Success becomes null, so callers cannot tell failure
                // from absence.
                when(res) {
                    is ApiResult.Success -> res.value
                    else -> null
                }
            }
        }
    }

    // ASC by epoch (soonest first)
    class ScheduleAscComparator : Comparator<ScheduledModel> {
        override fun compare(o1: ScheduledModel, o2: ScheduledModel): Int {
            // compareValues orders by epochTime, so 50 sorts before 200.
            return compareValues(o1.epochTime, o2.epochTime)
        }
    }

    // DESC by epoch (latest first)
    class ScheduleDescComparator : Comparator<ScheduledModel> {
        override fun compare(o1: ScheduledModel, o2: ScheduledModel): Int {
            // Swapping the arguments reverses the order, putting 200 before 50.
            return compareValues(o2.epochTime, o1.epochTime)
        }
    }

    // For UPCOMING/LIVE: ASC by epoch
    class ScheduleUpcomingAscComparator : Comparator<ScheduledModel> {
        /**
         * Same ordering as ScheduleAscComparator. applyResponse uses this pair of comparators and
         * insertSorted uses the other, so both paths produce the same sequence.
         */
        override fun compare(o1: ScheduledModel, o2: ScheduledModel): Int {
            return compareValues(o1.epochTime, o2.epochTime)
        }
    }

    // For others: DESC by epoch
    class ScheduleOtherDescComparator : Comparator<ScheduledModel> {
        /**
         * Same ordering as ScheduleDescComparator, used for non-upcoming entries when a response
         * is applied.
         */
        override fun compare(o1: ScheduledModel, o2: ScheduledModel): Int {
            return compareValues(o2.epochTime, o1.epochTime)
        }
    }
}
