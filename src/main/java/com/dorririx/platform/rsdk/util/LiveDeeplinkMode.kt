package com.dorririx.platform.rsdk.util

import kotlinx.parcelize.Parcelize

/**
 * A live link opened as one live page (a stream's or a profile's), with the pager the page was
 * reached from.
 */
@Parcelize
class LiveDeeplinkMode(val url: String?, val overlayWebUrl: String?, val pagerRequest: PagerRequest?) : LiveRequest()
