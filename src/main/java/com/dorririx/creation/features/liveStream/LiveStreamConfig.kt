package com.dorririx.creation.features.liveStream

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The camera's live mode: the effect, filter and background last picked while in that mode, by
 * their fx ids.
 */
class LiveStreamConfig : ViewModel() {

    private val _effectId = MutableLiveData<String>()
    val effectId: LiveData<String> get() = _effectId

    private val _filterId = MutableLiveData<String>()
    val filterId: LiveData<String> get() = _filterId

    private val _backgroundId = MutableLiveData<String>()
    val backgroundId: LiveData<String> get() = _backgroundId

    fun onEffectChanged(id: String) {
        _effectId.value = id
    }

    fun onFilterChanged(id: String) {
        _filterId.value = id
    }

    fun onBackgroundChanged(id: String) {
        _backgroundId.value = id
    }
}
