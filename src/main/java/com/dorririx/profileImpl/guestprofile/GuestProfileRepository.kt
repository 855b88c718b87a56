package com.dorririx.profileImpl.guestprofile

import com.dorririx.common.network.Outcome
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

class GuestProfileRepository(private val remoteDataSource: GuestProfileRemoteDataSource , private val localDataSource: GuestProfileLocalDataSource) {

    // todo error handling
    fun fetchProfileCreativesImages(): Flow<Outcome<List<String>>> = flow {
        emit(Outcome.OutcomeLoading)
        val imagesList = try {
            val currentTime = System.currentTimeMillis()
            // toDays truncates, so 47 hours gives 1 and 23 hours gives 0. The remote list is
            // fetched at most once per 24 hours.
            val days = daysBetween(DorririxPrefs.loginImagesApiHitTime, currentTime)
            //Check if api can be hit for getting new login images
            if(days>=1){
                remoteDataSource.getData()?.also {
                    // Saved only after a non-null result, so a failed fetch is retried on the next
                    // collection.
                    DorririxPrefs.loginImagesApiHitTime = currentTime
                }
            } else null
        }catch (ex: Exception){
            null
        }
        // The local list is used when the last fetch was too recent, the remote source returned
        // null or the fetch failed.
        val images = imagesList ?: localDataSource.getData()
        images?.let {
            emit(Outcome.Success(images))
        }
    }

    private fun daysBetween(lastLoginImagesTime: Long , currentTime: Long): Long{
        return TimeUnit.MILLISECONDS.toDays(currentTime - lastLoginImagesTime)
    }
}
