/*
 * Lazily creates one GlobalFeedDataListenerImp tied to viewModelScope and returns that same
 * instance, typed as FeedDataListener, on every call to getGlobalFeedListener.
 */
package com.dorririx.platform.feed.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.platform.feed.domain.data.datalistener.FeedDataListener
import com.dorririx.platform.feed.domain.data.datalistener.GlobalFeedDataListenerImp

class GlobalFeedViewModel : ViewModel() {
    private val dataListener by lazy {
        GlobalFeedDataListenerImp(viewModelScope)
    }

    fun getGlobalFeedListener() : FeedDataListener {
        return dataListener
    }
}
