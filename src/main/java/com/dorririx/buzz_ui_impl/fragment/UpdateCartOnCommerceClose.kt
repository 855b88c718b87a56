/*
 * Suspends while feedViewModel updates the cart count, passing false and the current auth headers.
 */
package com.dorririx.buzz_ui_impl.fragment

import com.dorririx.common.auth.AuthTokenManager

suspend fun BuzzFragment.updateCartOnCommerceClose() {
    feedViewModel.updateCartCount(false, AuthTokenManager.getHeaders())
}
