/*
 * Refreshes the root activity's data whenever it is called and does nothing else.
 */
package com.dorririx.homeImpl.activity.base

private fun reloadOnProfileImageChanged(
    activity: RootActivity,
) {
    activity.refreshRootData()
}
