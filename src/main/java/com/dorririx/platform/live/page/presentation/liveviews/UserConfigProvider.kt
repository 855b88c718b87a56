/*
 * Returns the user config from the common component; componentProvider must already be set, or the
 * !! throws.
 */
package com.dorririx.platform.live.page.presentation.liveviews

import com.dorririx.common.di.CommonComponentHolder
import com.dorririx.common.user.UserConfig

internal object UserConfigProvider : () -> UserConfig {
    override fun invoke(): UserConfig = CommonComponentHolder.componentProvider()!!.invoke().userConfig()
}
