/*
 * Tells the view model that the commerce screen closed, passing the current auth headers and a
 * null first argument.
 */
package com.dorririx.buzz_ui.fragment

import com.dorririx.common.auth.AuthTokenManager
import gm.CommerceCloseData

class CommerceCloseHandler(private val fragment: BuzzFragment) {
    suspend fun run() {
        val viewModel = BuzzFragment.getBuzzViewModelOf(fragment)
        val data = CommerceCloseData(null, AuthTokenManager.getAuthHeaders())
        viewModel.handleCommerceFragmentClose(data)
    }
}
