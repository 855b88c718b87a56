/*
 * Base of the count events emitted by the view-count heartbeat flow.
 */
package com.dorririx.core.live.data.remoteDataSources

sealed class CountEvent(private val eventType: Int)
