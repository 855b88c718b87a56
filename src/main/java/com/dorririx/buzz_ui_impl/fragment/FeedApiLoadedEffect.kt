/*
 * When the feed-loaded flag is true, refreshes the cart count through the feed view model with the
 * current auth headers.
 */
package com.dorririx.buzz_ui_impl.fragment

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorririx.common.auth.AuthTokenManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FeedApiLoadedEffect(
    private val isFeedApiLoaded: State<MutableState<Boolean>>,
    private val fragment: BuzzFragment
) {
    suspend fun run() {
        if (isFeedApiLoaded.value.value) {
            // The update runs on the IO dispatcher, and run suspends until it completes.
            withContext(Dispatchers.IO) {
                BuzzFragment.getFeedViewModelOf(fragment)
                    .updateCartCount(true, AuthTokenManager.instance.getHeaders())
            }
        }
    }
}
