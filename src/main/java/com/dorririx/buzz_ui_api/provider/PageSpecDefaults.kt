package com.dorririx.buzz_ui_api.provider

import a1.h_2
import app.feed.model.PageState

private val defaultSpec = object : BuzzLayoutConfig {

    override fun isEnabled(): Boolean {
        return false
    }

    override fun getOffsetRatio(pageType: PageState): Float {
        return h_2.k(0f)
    }
}

/**
 * Always returns the same shared object, whose isEnabled is always false.
 */
fun getDefaultSpec(): BuzzLayoutConfig {
    return defaultSpec
}
