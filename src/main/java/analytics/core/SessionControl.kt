/*
 * Two-method contract with start and stop, neither taking arguments nor returning values.
 */
package analytics.core

interface SessionControl {
    fun start()
    fun stop()
}
