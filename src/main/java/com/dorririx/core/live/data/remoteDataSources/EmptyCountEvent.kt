/*
 * Emitted for a heartbeat skipped because the stream has no channel id.
 */
package com.dorririx.core.live.data.remoteDataSources

object EmptyCountEvent : CountEvent(EventType.emptyType)
