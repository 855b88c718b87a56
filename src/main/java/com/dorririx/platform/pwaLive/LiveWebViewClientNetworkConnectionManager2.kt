/*
 * Fetches the network checker from the platform component on every invoke; throws when
 * componentFlow is null.
 */
package com.dorririx.platform.pwaLive

import com.dorririx.platform.di.PlatformComponentHolder
import ui.NetworkChecker

internal val liveWebViewClientNetworkConnectionManager: () -> NetworkChecker = {
    PlatformComponentHolder.componentFlow!!.invoke()
        .networkChecker
}
