package com.dorririx.platform.rsdk.data

/**
 * The tab a live page is shown in; parcels carry it by name.
 */
enum class TabType {
    ForYouTab, LiveTab, ExploreTab
}
