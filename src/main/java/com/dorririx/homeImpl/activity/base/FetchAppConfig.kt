/*
 * Resets ConfigLoader's fetching flag, then has ConfigLoader fetch the app config with
 * FragmentUtils.
 */
package com.dorririx.homeImpl.activity.base

import com.dorririx.common.utils.FragmentUtils
import com.dorririx.homeImpl.model.ConfigLoader

private suspend fun fetchAppConfig() {
    ConfigLoader.resetFetchingFlag()
    ConfigLoader.fetchAppConfig(FragmentUtils)
}
