package com.dorririx.platform.live.page.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by a live page with its host (parent fragment or activity): whether the viewer has seen a
 * new stream since the page's feed was last refreshed.
 */
class StreamSeenViewModel : ViewModel() {
    private val newStreamSeen = MutableLiveData(false)

    fun getNewStreamSeen(): LiveData<Boolean> = newStreamSeen

    fun onNewStreamSeen() {
        newStreamSeen.value = true
    }
}
