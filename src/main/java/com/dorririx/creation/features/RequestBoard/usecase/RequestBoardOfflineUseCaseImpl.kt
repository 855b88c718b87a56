/*
 * Returns a mapped offline request board only while the given time window is open: an expired
 * window yields null without calling the repository; otherwise the repository result, if any, is
 * converted with the caller's original startTime.
 */
package com.dorririx.creation.features.RequestBoard.usecase

import com.dorririx.common.utils.DurationFormatter
import com.dorririx.creation.domain.models.RequestBoardWrapper
import com.dorririx.creation.features.RequestBoard.RequestBoardMapper
import com.dorririx.creation.features.RequestBoard.RequestBoardRepository
import com.dorririx.creation.features.RequestBoard.RequestBoardRepositoryImpl

internal class RequestBoardOfflineUseCaseImpl : RequestBoardOfflineUseCase {

    /**
     * Created on first access, so a call whose window has expired never builds the repository.
     */
    private val requestBoardRepository: RequestBoardRepository by lazy { RequestBoardRepositoryImpl() }

    override suspend fun fetchOfflineRequestBoard(rbId: String?, startTime: Long?, duration: Int?): RequestBoardWrapper? {
        // A null startTime or duration is passed as 0, so the expiry check still runs, but on 0.
        return if (DurationFormatter.isExpired(startTime ?: 0, duration ?: 0)) {
            null
        } else {
            // A null from the repository skips the let below, so null is returned.
            requestBoardRepository.fetchOfflineRequestBoard(rbId)
        }?.let { requestBoardDetails ->
            RequestBoardMapper.Converter.toRequestBoardWrapper(requestBoardDetails.data, startTime)
        }
    }
}
