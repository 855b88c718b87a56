package com.dorririx.creation.features.RequestBoard.usecase

import com.dorririx.creation.domain.models.RequestBoardWrapper

/**
 * A running request board restored from the server (RequestBoardMinimizeViewModel): null once
 * its time is over or when the server has nothing for it.
 */
interface RequestBoardOfflineUseCase {
    suspend fun fetchOfflineRequestBoard(requestBoardId: String?, startTime: Long?, duration: Int?): RequestBoardWrapper?
}
