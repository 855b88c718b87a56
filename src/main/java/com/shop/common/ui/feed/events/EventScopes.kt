package com.shop.common.ui.feed.events

import analytics.core.EventDao
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf

/**
 * The shop's event store, provided by the shop tab host (CoponaImpl, ShopMainPage). With none
 * provided, tracked events are dropped.
 */
val LocalAnalyticsManager = compositionLocalOf<EventDao?> { null }

/**
 * Params collected by a tracking block; each event sent carries a copy of them.
 */
sealed class EventScope {
    internal val params = mutableMapOf<String, String?>()

    /** Set when the event should go out; the tracking block sends it and clears the flag. */
    internal val pending = mutableStateOf(false)
}

class EngagementEventScope : EventScope()

class ImpressionEventScope : EventScope()

/** Puts one param; a later value for the same key replaces the earlier one. */
fun EventScope.addParam(key: String, value: String?) {
    params[key] = value
}

/** Sends the engagement event of this block once, with the params collected so far. */
fun EngagementEventScope.triggerEngagementLog() {
    pending.value = true
}

/** Sends the impression event of this block once, with the params collected so far. */
fun ImpressionEventScope.markTracked() {
    pending.value = true
}
