package com.dorririx.platform.live.paywall.views

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserConfig

internal object UserConfigProvider : () -> UserConfig {
    override fun invoke(): UserConfig {
        // Throws if the common component flow has not been set yet.
        return CommonComponentHolder.instance.componentFlow!!.invoke().getUserConfig()
    }
}
