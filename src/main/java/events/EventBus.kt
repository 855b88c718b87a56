package events

import callbacks.EventCallbacks

/**
 * Listeners registered for app-wide notices (the audio folder grid hears the page index here).
 */
object EventBus {
    private val listeners = mutableListOf<EventCallbacks>()

    fun register(listener: EventCallbacks) {
        listeners.add(listener)
    }

    fun unregister(listener: EventCallbacks) {
        listeners.remove(listener)
    }
}
