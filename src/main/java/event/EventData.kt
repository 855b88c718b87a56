/*
 * Carries the ClickPayload that an EventHandler receives as an event.
 */
package event

data class EventData(
    val event: ClickPayload
)
