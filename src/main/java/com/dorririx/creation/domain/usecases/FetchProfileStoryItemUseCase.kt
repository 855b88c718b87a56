/*
 * Fetches one page of profile story items, choosing the repository call by the StoryItemType given
 * at construction and passing nextUrl through to it.
 */
package com.dorririx.creation.domain.usecases

import usecase.BaseUseCase
import com.dorririx.creation.data.repository.ProfileStoryRepository
import com.dorririx.creation.domain.models.ProfileListWrapper

class FetchProfileStoryItemUseCase(
    private val nextUrl: String?,
    private val profileStoryApiProvider: ProfileStoryRepository,
    private val itemType: StoryItemType
) : BaseUseCase<Result<ProfileListWrapper>>() {
    override suspend fun run(): Result<ProfileListWrapper> {
        return execute()
    }

    suspend fun execute(): Result<ProfileListWrapper> {
        // The when is exhaustive over both enum values, so adding a value requires a new branch
        // here.
        return when (itemType) {
            StoryItemType.ONLY_VIDEO -> profileStoryApiProvider.fetchVideoOnlyStoryItemList(nextUrl)
            StoryItemType.ALL_TYPES -> profileStoryApiProvider.fetchAllTypesStoryItemList(nextUrl)
        }

    }
    enum class StoryItemType{
        ONLY_VIDEO, ALL_TYPES
    }
}
