/*
 * Wraps SessionEventData as an EventScope, defaulting to a fresh all-default data instance.
 */
package com.dorririx.buzz_ui_impl.analytics

import com.dorririx.lib_analytics.EventScope

data class SessionEventScope(
    val data: SessionEventData = SessionEventData(),
): EventScope
