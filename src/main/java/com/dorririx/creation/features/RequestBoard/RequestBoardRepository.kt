package com.dorririx.creation.features.RequestBoard

/**
 * Where a request board's details are fetched from when the live screen restores one it missed
 * (RequestBoardOfflineUseCaseImpl); null when the server has nothing for the board or the fetch
 * failed.
 */
interface RequestBoardRepository {
    suspend fun fetchOfflineRequestBoard(rbId: String?): RequestBoardDetailsData?
}
