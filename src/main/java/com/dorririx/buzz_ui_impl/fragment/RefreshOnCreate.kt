/*
 * Refreshes the feed by calling refreshFeed and doing nothing more.
 */
package com.dorririx.buzz_ui_impl.fragment

fun BuzzFragment.refreshOnCreate() {
    refreshFeed()
}
