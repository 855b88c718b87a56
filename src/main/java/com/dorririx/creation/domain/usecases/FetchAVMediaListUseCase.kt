/*
 * Fetches one page of the audio-visual media list from the repository, passing the optional
 * nextUrl through unchanged, and returns the repository's Result directly.
 */
package com.dorririx.creation.domain.usecases

import usecase.BaseUseCase
import com.dorririx.creation.data.repository.AVMediaRepository
import com.dorririx.creation.domain.models.AVMediaListWrapper

class FetchAVMediaListUseCase(
    private val nextUrl: String?,
    private val avMediaApiProvider: AVMediaRepository,
) : BaseUseCase<Result<AVMediaListWrapper>>() {
    /**
     * run only delegates to execute.
     */
    override suspend fun run(): Result<AVMediaListWrapper> {
        return execute()
    }

    suspend fun execute(): Result<AVMediaListWrapper> {
        return avMediaApiProvider.fetchAVMediaList(nextUrl)
    }

}
