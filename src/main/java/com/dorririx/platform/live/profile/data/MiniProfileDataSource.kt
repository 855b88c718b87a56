package com.dorririx.platform.live.profile.data

import com.dorririx.common.network.BaseRemoteDataSource
import com.dorririx.common.network.NetworkResult
import com.dorririx.platform.live.profile.domain.ProfileParser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import com.selrofen.dorririx.bff_models.buzz.Profile
import profile.ProfileResponse

/**
 * Fetches a user's profile and maps it to [Profile] with [ProfileParser].
 */
class MiniProfileDataSource(private val parser: ProfileParser) {

    /**
     * Emits loading first, then success with the parsed profile, or an error
     * when parsing yields nothing or any step throws.
     */
    fun fetchProfileDataFromServer(id: String?): Flow<NetworkResult<Profile>> = flow {
        // Loading is emitted inside the try, so a failed request or parse ends the flow with one
        // Error instead of throwing to the collector.
        try {
            emit(NetworkResult.Loading)
            val response = BaseRemoteDataSource.request("v5/profilewithsections/$id", ProfileResponse::class)
            val profile = parser.parse(id, response)
            if (profile != null) {
                emit(NetworkResult.Success(profile))
            } else {
                // A null parse result becomes an Error with a bare Exception that has no message.
                emit(NetworkResult.Error(Exception()))
            }
        } catch (e: Exception) {
            emit(NetworkResult.Error(e))
        }
    }
}
