package com.dorririx.profileImpl.guestprofile

import com.dorririx.common.network.Outcome
import com.dorririx.libPreference.sharedPref.DorririxPrefs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.concurrent.TimeUnit

class GuestProfileRepository(private val remoteDataSource: GuestProfileRemoteDataSource , private val localDataSource: GuestProfileLocalDataSource) {

    // todo error handling
    fun fetchProfileCreativesImages(): Flow<Outcome<List<String>>> = flow {
        try {
            emit(Outcome.OutcomeLoading)
            val currentTime = System.currentTimeMillis()
            // toDays truncates, so 47 hours gives 1 and 23 hours gives 0. The remote list is
            // fetched at most once per 24 hours.
            val days = daysBetween(DorririxPrefs.loginImagesApiHitTime, currentTime)
            //Check if api can be hit for getting new login images
            if(days>=1){
                val imagesList = remoteDataSource.getData()
                imagesList?.let {
                    // Saved only after a non-null result, so a failed fetch is retried on the next
                    // collection.
                    DorririxPrefs.loginImagesApiHitTime = currentTime
                    emit(Outcome.Success(imagesList))
                    return@flow
                }
            }
            // Reached when the last fetch was too recent or the remote source returned null.
            val defaultImages = localDataSource.getData()
            defaultImages?.let {
                emit(Outcome.Success(defaultImages))
            }
        }catch (ex: Exception){
            val defaultImages = localDataSource.getData()
            defaultImages?.let {
                emit(Outcome.Success(defaultImages))
            }
        }
    }

    private fun daysBetween(lastLoginImagesTime: Long , currentTime: Long): Long{
        return TimeUnit.MILLISECONDS.toDays(currentTime - lastLoginImagesTime)
    }
}
