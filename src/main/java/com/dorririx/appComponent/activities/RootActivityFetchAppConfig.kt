package com.dorririx.appComponent.activities

import com.dorririx.appComponent.util.AppConfigFetcher
import com.dorririx.common.utils.AppContextHolder

// Work done by the coroutine that RootActivity.fetchAppConfig starts.
internal fun runAppConfigFetch() {
    // Called before fetchAppConfig; the two run in sequence on the caller's thread.
    AppConfigFetcher.prepareAppConfigFetch()
    AppConfigFetcher.fetchAppConfig(AppContextHolder.context)
}
