/*
 * Gives the screen a thin layer over ValidationRemoteRepository. Each public method starts one
 * repository call in viewModelScope and returns nothing. Results arrive through the three LiveData
 * fields, which are the repository's own streams. The calls are not chained: each runs in its own
 * coroutine, and that coroutine is cancelled when the ViewModel is cleared.
 */
package com.dorririx.creation.features.videofie

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.NetworkResponse
import kotlinx.coroutines.launch

class ValidationViewModel : ViewModel() {

    private val repository = ValidationRemoteRepository()
    val imagePathResult: LiveData<NetworkResponse<String?>> = repository.urlResult
    val validationResult: LiveData<NetworkResponse<Boolean?>> = repository.validationResult
    val videofieResult: LiveData<NetworkResponse<Boolean?>> = repository.getCreateResult()

    fun uploadImage(imgPath: String, lifecycleOwner: LifecycleOwner) {
        viewModelScope.launch {
            repository.uploadImageOnGcs(imgPath, lifecycleOwner)
        }
    }

    fun validateImage(imgUrl: String) {
        viewModelScope.launch {
            repository.validateImage(imgUrl)
        }
    }

    fun validateVideofieAndCreate(imgUrl: String, audioId: String) {
        viewModelScope.launch {
            repository.videofieCreateCall(imgUrl, audioId)
        }
    }



}
