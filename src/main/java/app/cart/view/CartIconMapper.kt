/*
 * Copies badge count, image and click URL from one CartIconViewData type into the other.
 */
package app.cart.view

import com.dorririx.lib_buzz_api.data.view.CartIconViewData

fun com.dorririx.profile_api.data.views.CartIconViewData.toCartIconViewData(): CartIconViewData {
    return CartIconViewData(badgeCnt, img, clickUrl)
}
