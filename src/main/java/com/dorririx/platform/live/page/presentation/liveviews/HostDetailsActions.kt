package com.dorririx.platform.live.page.presentation.liveviews

import cohost.CoHostItem

/** What a row of the host details sheet does when tapped: its follow button and its picture. */
interface HostDetailsActions {
    fun onFollowUnFollowClicked(): (CoHostItem) -> Unit

    fun onProfileImageClicked(): (String) -> Unit
}
