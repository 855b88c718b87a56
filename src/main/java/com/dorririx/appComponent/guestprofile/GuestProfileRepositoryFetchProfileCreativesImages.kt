package com.dorririx.appComponent.guestprofile

import com.dorririx.common.network.NetworkResult
import com.dorririx.libPreference.sharedPref.SharedPrefs
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fetch pipeline for profile creative image URLs.
 *
 * Emits [NetworkResult.Loading] first. If the age of the last remote fetch is below 1,
 * whatever [GuestProfileFallbackSource] has is emitted. Otherwise the remote source is
 * called; a result is emitted and its fetch time stored, while a missing result falls
 * back to [GuestProfileFallbackSource]. On any failure the fallback source is used as well.
 */
internal suspend fun FlowCollector<NetworkResult<List<String>>>.fetchProfileCreativesImages(
    repo: GuestProfileRepository
) {
    emit(NetworkResult.Loading)
    // One timestamp serves both the age check and the stored fetch time.
    val now = System.currentTimeMillis()
    val remote = try {
        val age = repo.cacheAge(SharedPrefs.getProfileCreativesFetchTime(), now)
        if (age < 1L) {
            null
        } else {
            repo.remoteDataSource?.getData()?.also {
                // Stored only on a non-null result, so a failed fetch is retried on the next call.
                SharedPrefs.setProfileCreativesFetchTime(now)
            }
        }
    } catch (e: Exception) {
        // Fall back on any failure
        null
    }
    if (remote != null) {
        emit(NetworkResult.Success(remote))
    } else {
        emitFallback(repo)
    }
}

/**
 * Emits nothing if the fallback has no data, leaving Loading as the last state.
 */
private suspend fun FlowCollector<NetworkResult<List<String>>>.emitFallback(
    repo: GuestProfileRepository
) {
    val fallback = repo.fallbackSource?.getData()
    if (fallback != null) {
        emit(NetworkResult.Success(fallback))
    }
}
