/*
 * Exposes a StateFlow of nullable Boolean for implementers to supply.
 */
package app.util.flow

import kotlinx.coroutines.flow.StateFlow

interface BooleanFlowSource {
    val flow: StateFlow<Boolean?>
}
