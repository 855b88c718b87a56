/*
 * A StateProvider that reports both enabled and visible as true.
 */
package app.policy

import app.listener.StateProvider

class AlwaysEnabledPolicy : StateProvider {
    override fun isEnabled(): Boolean = true
    override fun isVisible(): Boolean = true
}
