/*
 * Turns a feed context string into analytics event names and offers a composition local for the
 * analytics object.
 */
package com.dorririx.buzz_ui_impl.analytics

import androidx.compose.runtime.compositionLocalOf

// Any context other than "profile" maps to the topic feed event.
fun pageLoadEventName(context: String?): String =
    when (context) {
        "trends" -> "topic_feed_page_load"
        "profile" -> "profile_feed_page_load"
        else -> "topic_feed_page_load"
    }

/**
 * Null or unknown contexts give "topic_feed", just as "trends" does.
 */
fun feedEventName(context: String?): String =
    when (context) {
        "trends" -> "topic_feed"
        "profile" -> "profile_feed"
        else -> "topic_feed"
    }

val LocalBuzzAnalyticsComposition = compositionLocalOf<BuzzUiAnalytics?> { null }
