/*
 * Updates the cart count through feedViewModel, passing false and the auth headers read when this
 * runs.
 */
package com.dorririx.buzz_ui_impl.fragment

import com.dorririx.common.auth.AuthTokenManager

suspend fun BuzzFragment.updateCartOnLoginStatus() {
    feedViewModel.updateCartCount(false, AuthTokenManager.getHeaders())
}
