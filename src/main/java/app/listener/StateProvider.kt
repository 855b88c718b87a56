/*
 * Lets callers query an implementer's enabled and visible state.
 */
package app.listener

interface StateProvider {
    fun isEnabled(): Boolean
    fun isVisible(): Boolean
}
