package app.policy

import app.listener.StateProvider

/**
 * Both flags are fixed to true, so nothing is ever disabled or hidden.
 */
class AlwaysEnabledPolicy : StateProvider {
    override val isEnabled: Boolean
        get() = true
    override val isVisible: Boolean
        get() = true
}
