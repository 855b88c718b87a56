package com.dorririx.platform.live.pitara.presentation.data

import com.dorririx.platform.live.pitara.presentation.model.PitaraResponseData

/** The live server's pitara call: redeems the pitara named (if any) and gives the stream's next one. */
interface PitaraRemoteDataSource {

    suspend fun redeemAndFetchNextPitara(
        streamId: String?,
        channelId: String?,
        delayMs: Long?,
        pitaraId: String?,
        durationMs: Long?,
        pitaraTy: String?
    ): PitaraResponseData?
}
