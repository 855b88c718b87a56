package com.dorririx.platform.live.page.presentation.viewlistener

import android.content.Context

/** Follows or unfollows a creator from a live page, once the viewer has signed in. */
interface LiveFollowViewListener {
    fun followUser(
        context: Context,
        userId: String?,
        userName: String?,
        followMode: String?,
        cohortType: Int?,
        onFollow: (() -> Unit)?
    )
}
