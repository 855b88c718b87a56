/*
 * Implements CommerceNavigation so that shouldHandleUrl ignores its argument and returns true for
 * every URL.
 */
package com.dorririx.injector.commerceTile

import commerce.CommerceNavigation

class CommerceNavigationImpl : CommerceNavigation {

    private var navToShopTab: (String) -> Unit = {}
    private var navToCartPage: () -> Unit = {}

    override fun shouldHandleUrl(url: String): Boolean {
        return true
    }
}
