/*
 * Keeps one view's release listeners in a list, in the order they were added.
 */
package solnero

internal class SolneRoListenerHolder {

    private val listeners = ArrayList<SolneRoListener>()

    fun addListener(listener: SolneRoListener) {
        listeners.add(listener)
    }

    fun notifyRelease() {
        // Calls the listeners newest first by index; a listener added twice is called twice.
        listeners.indices.reversed().forEach { listeners[it].onRelease() }
    }

    fun removeListener(listener: SolneRoListener) {
        // Removes only the first matching entry, leaving any duplicate in place.
        listeners.remove(listener)
    }
}
