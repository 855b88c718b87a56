/*
 * Returns the login check LiveAmaSource from the common component. The result is null when no
 * component flow or component is available.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.common.di.CommonComponentHolder
import login.LiveAmaSource

object LoginCheckInterfaceProvider : () -> LiveAmaSource? {
    override fun invoke(): LiveAmaSource? {
        return CommonComponentHolder.getComponentFlow()?.invoke()?.getLoginCheckInterface()
    }

}
