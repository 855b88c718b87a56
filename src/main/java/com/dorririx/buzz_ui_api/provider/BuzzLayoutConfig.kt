/*
 * Exposes an on/off switch and an offset ratio chosen per page state, which may be null.
 */
package com.dorririx.buzz_ui_api.provider

import app.feed.model.PageState

interface BuzzLayoutConfig {
    fun isEnabled(): Boolean
    fun getOffsetRatio(pageType: PageState?): Float
}
