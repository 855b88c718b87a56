package com.dorririx.platform.rsdk.util

import kotlinx.parcelize.Parcelize

/** A live link opened as a vibe, with the pager the vibe was reached from. */
@Parcelize
class VibeDeeplinkMode(val vibeId: String?, val deeplinkUrl: String, val pagerRequest: PagerRequest?) : LiveRequest()
