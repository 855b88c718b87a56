/*
 * Supplies one shared fallback layout config, which is disabled and has a zero offset ratio.
 */
package com.dorririx.buzz_ui_api.provider

import androidx.compose.ui.unit.Dp
import app.feed.model.PageState

private val defaultSpec = object : BuzzLayoutConfig {

    override fun isEnabled(): Boolean {
        return false
    }

    override fun getOffsetRatio(pageType: PageState?): Float {
        // Returns 0f for every page state, null included.
        return Dp(0f).value
    }
}

fun getDefaultSpec(): BuzzLayoutConfig {
    return defaultSpec
}
