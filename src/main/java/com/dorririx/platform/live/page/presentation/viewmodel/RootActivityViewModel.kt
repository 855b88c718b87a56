/*
 * Keeps a feed data listener, created lazily on first access and bound to this view model's
 * coroutine scope, plus a mutable source label that starts as "Organic".
 */
package com.dorririx.platform.live.page.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorririx.platform.feed.domain.data.datalistener.FeedDataListener
import com.dorririx.platform.feed.domain.data.datalistener.GlobalFeedDataListenerImp

class RootActivityViewModel : ViewModel() {
    val globalFeedDataListener: FeedDataListener by lazy { GlobalFeedDataListenerImp(viewModelScope) }
    var source : String = "Organic"
}
