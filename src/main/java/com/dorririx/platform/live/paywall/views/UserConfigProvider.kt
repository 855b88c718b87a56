package com.dorririx.platform.live.paywall.views

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserSession as UserConfig

internal object UserConfigProvider : () -> UserConfig {
    override fun invoke(): UserConfig {
        // Throws if the common dependencies provider has not been set yet.
        return CommonComponentHolder.dependenciesProvider!!.invoke().userSession
    }
}
