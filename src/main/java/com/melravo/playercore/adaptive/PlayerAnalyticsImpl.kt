/*
 * Collects analytics events into one shared flow: emit pushes without suspending, and listeners
 * subscribe through events().
 */
package com.melravo.playercore.adaptive

import com.melravo.playercore.logging.AnalyticsEvent
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import app.player.download.LogEventSource

/**
 * Used to listen to player analytics [AnalyticsEvent]
 */

internal class PlayerAnalyticsImpl : LogEventSource {

  private val perfEventAnalytics: MutableSharedFlow<AnalyticsEvent> by lazy {
    // No replay, and a buffer of 8192; with no collectors, emitted events are dropped.
    MutableSharedFlow<AnalyticsEvent>(8192)
  }

  override fun events(): SharedFlow<AnalyticsEvent> {
    return perfEventAnalytics
  }

  override fun emit(event: AnalyticsEvent) {
    // The tryEmit result is ignored, so a rejected event is lost silently.
    perfEventAnalytics.tryEmit(event)
  }

}
