/*
 * Fetches LanguageSelectionApi from the platform component on every call. The !! throws
 * NullPointerException if componentFlow has not been set yet.
 */
package com.dorririx.platform.live.page.presentation.fragment

import com.dorririx.platform.di.PlatformComponentHolder
import com.dorririx.platform.live.languageSelection.LanguageSelectionApi

object LanguageSelectionApiProvider: () -> LanguageSelectionApi {
    override fun invoke(): LanguageSelectionApi {
        return PlatformComponentHolder.componentFlow!!.invoke().getLanguageSelectionApi()
    }

}
