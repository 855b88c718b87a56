package com.dorririx.analytics_api.data.events

/**
 * The general event callers build with the eight engagement fields (type, context, params, action,
 * source, stream id, channel id, session id) is the EngagementEvent.
 */
typealias AnalyticsEvent = EngagementEvent
