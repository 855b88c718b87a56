package com.dorririx.platform.live.page.presentation.viewlistener

import android.content.Context

/**
 * Told when a link inside a live story (a trailer's or a product's) is clicked, with the context
 * to open it from.
 */
interface LinkClickListener {
    fun onDeepLinkClick(deepLink: String?, context: Context)
}
