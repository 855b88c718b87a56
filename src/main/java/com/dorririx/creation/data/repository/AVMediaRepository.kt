package com.dorririx.creation.data.repository

import com.dorririx.creation.domain.models.AVMediaListWrapper

/**
 * The host's AV media, page by page (RemoteAVMediaRepository, on the profile server).
 */
interface AVMediaRepository {
    suspend fun fetchAVMediaList(nextUrl: String?): Result<AVMediaListWrapper>
}
