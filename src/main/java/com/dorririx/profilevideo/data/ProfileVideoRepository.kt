/*
 * Sends profile-video changes to the auth/updateprofile endpoint and reports each outcome through
 * one of two LiveData streams, one for updates and one for deletions. Each suspend call switches
 * to the IO dispatcher, posts a loading state and builds a JSON body under a profileVideo object.
 * A response code of 700 posts success true, and any other code posts success false. A failed
 * request or cast posts an empty state carrying the exception, so observers see loading followed
 * by one terminal state per call.
 */
package com.dorririx.profilevideo.data

import androidx.lifecycle.MutableLiveData
import com.dorririx.core.network.NetworkResponse
import com.dorririx.model.UpdateProfileResponse
import com.dorririx.platform.base.data.datasource.BaseRemoteDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ProfileVideoRepository {
    /**
     * Set with postValue from an IO thread, so observers get values on the main thread, and
     * quickly repeated posts may merge so that only the last one arrives.
     */
    val updateResult = MutableLiveData<NetworkResponse<Boolean>>()
    val deleteResult = MutableLiveData<NetworkResponse<Boolean>>()

    suspend fun updateProfileVideoOnServer(videoUrl: String) {
        withContext(Dispatchers.IO) {
            updateResult.postValue(NetworkResponse.ResourceLoading)
            try {
                val data = JSONObject()
                val profileVideoData = JSONObject()
                profileVideoData.put("url", videoUrl)
                // Sending delete false with the url marks this body apart from the deletion
                // request, which sends delete true and no url.
                profileVideoData.put("delete", false)
                data.put("profileVideo", profileVideoData)
                val userData = BaseRemoteDataSource.asyncPost(
                    "auth/updateprofile",
                    UpdateProfileResponse::class.java,
                    data
                ) as UpdateProfileResponse
                val code = userData.code
                if (code == 700) {
                    updateResult.postValue(NetworkResponse.ResourceSuccess(true))
                } else {
                    updateResult.postValue(NetworkResponse.ResourceSuccess(false))
                }
            } catch (e: Exception) {
                updateResult.postValue(NetworkResponse.ResourceEmpty(e))
            }
        }
    }

    suspend fun deleteProfileVideoForUser() {
        withContext(Dispatchers.IO) {
            deleteResult.postValue(NetworkResponse.ResourceLoading)
            try {
                val data = JSONObject()
                val profileVideoData = JSONObject()
                profileVideoData.put("delete", true)
                data.put("profileVideo", profileVideoData)
                val userData = BaseRemoteDataSource.asyncPost(
                    "auth/updateprofile",
                    UpdateProfileResponse::class.java,
                    data
                ) as UpdateProfileResponse

                val code = userData.code
                if (code == 700) {
                    deleteResult.postValue(NetworkResponse.ResourceSuccess(true))
                } else {
                    deleteResult.postValue(NetworkResponse.ResourceSuccess(false))
                }
            } catch (e: Exception) {
                deleteResult.postValue(NetworkResponse.ResourceEmpty(e))
            }
        }
    }
}
