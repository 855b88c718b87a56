package com.dorririx.creation.data.repository

import com.dorririx.creation.domain.models.ProfileListWrapper

/**
 * The host's own stories, page by page: all of them, or only the videos
 * (RemoteProfileStoryApiRepository, on the profile server).
 */
interface ProfileStoryRepository {
    suspend fun fetchAllTypesStoryItemList(nextUrl: String?): Result<ProfileListWrapper>
    suspend fun fetchVideoOnlyStoryItemList(nextUrl: String?): Result<ProfileListWrapper>
}
