/*
 * Suspending handler for EventData plus an optional, untyped context object.
 */
package event

interface EventHandler {

    suspend fun handle(eventData: EventData, context: Any?)
}
