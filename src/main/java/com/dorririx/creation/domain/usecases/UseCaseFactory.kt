/*
 * Builds the fetch use cases, handing each one nextUrl and a repository held by the factory. Each
 * repository is created lazily on first use and then shared by every use case this factory
 * instance creates, so separate factories use separate repositories.
 */
package com.dorririx.creation.domain.usecases

import usecase.BaseUseCase
import com.dorririx.creation.data.repository.AVMediaRepository
import com.dorririx.creation.data.repository.ProfileStoryRepository
import com.dorririx.creation.data.repository.RemoteAVMediaRepository
import com.dorririx.creation.data.repository.RemoteProfileStoryApiRepository
import com.dorririx.creation.domain.models.AVMediaListWrapper
import com.dorririx.creation.domain.models.ProfileListWrapper

class UseCaseFactory {
    /**
     * Created only when the first media list use case is built.
     */
    private val avMediaApiProvider: AVMediaRepository by lazy {
        RemoteAVMediaRepository()
    }
    private val profileStoryApiProvider: ProfileStoryRepository by lazy {
        RemoteProfileStoryApiRepository()
    }

    /**
     * Returns a new use case on every call, bound to the nextUrl of the page being requested.
     */
    fun createAvMediaListUseCase(
        nextUrl: String?,
    ): BaseUseCase<Result<AVMediaListWrapper>> {
        return FetchAVMediaListUseCase(
            nextUrl = nextUrl,
            avMediaApiProvider = avMediaApiProvider
        )
    }
    fun createProfileStoryItemUseCase(
        nextUrl: String?,
        type: FetchProfileStoryItemUseCase.StoryItemType
    ): BaseUseCase<Result<ProfileListWrapper>> {
        return FetchProfileStoryItemUseCase(
            nextUrl = nextUrl,
            profileStoryApiProvider = profileStoryApiProvider,
            itemType = type
        )
    }
}
