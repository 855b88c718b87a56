/*
 * Returns the platform's creation config manager, or null when componentFlow is unset or its
 * component is null.
 */
package com.dorririx.platform.live.paywall.views

import com.dorririx.platform.di.PlatformComponentHolder
import creation.CreationConfigManager

internal object CreationConfigManagerProvider : () -> CreationConfigManager? {
    override fun invoke(): CreationConfigManager? {
        return PlatformComponentHolder.componentFlow?.invoke()?.creationConfigManager
    }
}
