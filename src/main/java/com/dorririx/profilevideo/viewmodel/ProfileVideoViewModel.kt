/*
 * Exposes the repository's update and delete status streams to the UI and starts each repository
 * call in a coroutine on viewModelScope. Callers get no return value and observe the matching
 * LiveData for the outcome.
 */
package com.dorririx.profilevideo.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.core.network.NetworkResponse
import com.dorririx.profilevideo.data.ProfileVideoRepository
import kotlinx.coroutines.launch

internal class ProfileVideoViewModel : ViewModel() {

    private val repository = ProfileVideoRepository()
    /**
     * Holds the repository's own LiveData object, so whatever the repository posts reaches
     * observers directly.
     */
    val updateStatus: MutableLiveData<NetworkResponse<Boolean>> = repository.getUpdateResult()
    val deleteStatus: MutableLiveData<NetworkResponse<Boolean>> = repository.getDeleteResult()

    fun deleteProfileVideo() {
        viewModelScope.launch {
            repository.deleteProfileVideoForUser()
        }
    }

    fun updateProfileVideo(videoUrl: String) {
        viewModelScope.launch {
            repository.updateProfileVideoOnServer(videoUrl)
        }
    }

}
