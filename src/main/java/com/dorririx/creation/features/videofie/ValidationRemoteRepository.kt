/*
 * Runs the network steps of the image check and publishes each result through its own LiveData
 * holder. Each call first posts a loading state, then posts either a success holding the parsed
 * value or an empty state holding the caught exception. Uploading to cloud storage produces the
 * URL, validation posts that URL, and creation posts it with an audio id; callers pass each result
 * into the next call.
 */
package com.dorririx.creation.features.videofie

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.dorririx.core.logging.ErrorLogger
import app.network.NetworkResponse
import com.dorririx.creation.firebaseUpload.FirebaseGCSUtils
import com.dorririx.creation.firebaseUpload.FirebaseNameUtils
import com.dorririx.creation.firebaseUpload.FirebaseUploadRequest
import com.dorririx.creation.util.network.BaseRemoteNetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ValidationRemoteRepository {
    /**
     * Results are posted with postValue, because the calls run off the main thread.
     */
    internal val urlResult = MutableLiveData<NetworkResponse<String?>>()
    internal val validationResult = MutableLiveData<NetworkResponse<Boolean?>>()
    private val createResult = MutableLiveData<NetworkResponse<Boolean?>>()

    fun getUrlResult(): MutableLiveData<NetworkResponse<String?>> {
        return urlResult
    }

    fun getValidationResult(): MutableLiveData<NetworkResponse<Boolean?>> {
        return validationResult
    }

    fun getCreateResult(): MutableLiveData<NetworkResponse<Boolean?>> {
        return createResult
    }

    /**
     * Runs on the IO dispatcher. The lifecycle owner is passed on to the upload helper.
     */
    suspend fun uploadImageOnGcs(imgPath: String, lifecycleOwner: LifecycleOwner) {
        withContext(Dispatchers.IO) {
        try {
            urlResult.postValue(NetworkResponse.ResourceLoading)
            val request = FirebaseUploadRequest(imgPath, "userImages", FirebaseNameUtils.generateFileName("-d"))
            val imgFirebasePath: String? = FirebaseGCSUtils.uploadAndGetPath(request, null, null, null, lifecycleOwner)
            // A slash is prefixed to the returned storage path before it is turned into a URL.
            val imgUrl = FirebaseGCSUtils.buildUrl("/$imgFirebasePath")
            urlResult.postValue(NetworkResponse.ResourceSuccess(imgUrl))
        } catch (exception: Exception) {
            urlResult.postValue(NetworkResponse.ResourceEmpty(exception))
        }
        }
    }

    /**
     * Sends imgUrl and uploadSrc set to GCS. Any failure, including a response without data.status
     * or with a non-boolean status, ends in the empty state and is logged.
     */
    suspend fun validateImage(imgUrl: String) {
        withContext(Dispatchers.IO) {
            try {
                validationResult.postValue(NetworkResponse.ResourceLoading)
                val request = JSONObject()
                request.put("imgUrl", imgUrl)
                request.put("uploadSrc", "GCS")
                val response = BaseRemoteNetworkUtils.post("v1/deepfake/videofie/image-validation", request)
                val status = JSONObject(response).getJSONObject("data").getBoolean("status")
                validationResult.postValue(NetworkResponse.ResourceSuccess(status))
            } catch (exception: Exception) {
                ErrorLogger.logException(exception)
                validationResult.postValue(NetworkResponse.ResourceEmpty(exception))
            }
        }
    }

    /**
     * Has the same request and parse steps as validateImage but runs on the caller's dispatcher.
     * With org.json, putting a null audioId removes the key, so the body then has only imgUrl.
     */
    suspend fun videofieCreateCall(imgUrl: String, audioId: String?) {
        try {
            createResult.postValue(NetworkResponse.ResourceLoading)
            val request = JSONObject()
            request.put("imgUrl", imgUrl)
            request.put("audioId", audioId)
            val response = BaseRemoteNetworkUtils.post("v1/deepfake/videofie/create", request)
            val status = JSONObject(response).getJSONObject("data").getBoolean("status")
            createResult.postValue(NetworkResponse.ResourceSuccess(status))
        } catch (exception: Exception) {
            ErrorLogger.logException(exception)
            createResult.postValue(NetworkResponse.ResourceEmpty(exception))
        }
    }
}
