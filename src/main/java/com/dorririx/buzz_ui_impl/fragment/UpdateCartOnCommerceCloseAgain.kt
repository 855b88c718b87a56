/*
 * Makes the same call as updateCartOnCommerceClose: updateCartCount with false and freshly read
 * auth headers.
 */
package com.dorririx.buzz_ui_impl.fragment

import com.dorririx.common.auth.AuthTokenManager

suspend fun BuzzFragment.updateCartOnCommerceCloseAgain() {
    feedViewModel.updateCartCount(false, AuthTokenManager.getHeaders())
}
