package com.dorririx.dorririx_core_live.datalayer.agora.events

/**
 * The name the live repositories and their collectors give the events of the RTC and RTM sources,
 * which are AgoraEvents.
 */
typealias LiveEvent = AgoraEvent
