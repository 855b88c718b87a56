/*
 * Lets callers emit analytics events and collect them from a shared flow.
 */
package app.player.download

import com.melravo.playercore.logging.AnalyticsEvent
import kotlinx.coroutines.flow.SharedFlow

interface LogEventSource {
    fun emit(event: AnalyticsEvent)
    fun events(): SharedFlow<AnalyticsEvent>
}
