package com.dorririx.platform.live.page.presentation.liveviews

/**
 * The page that opened the host details sheet (HostDetailsBottomSheetFragment): it opens the
 * profile of a host whose picture was tapped and shows the message of a host just followed.
 */
interface HostDetailsParentListener {
    val onProfileImageClicked: (String) -> Unit

    val onUserFollowed: (String) -> Unit
}
