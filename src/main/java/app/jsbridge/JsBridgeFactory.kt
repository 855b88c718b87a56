package app.jsbridge

import app.jsbridge2.JsBridgeModule
import app.jsbridge2.JsBridgeType
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the JS bridge module for a bridge type; scope is where a bridge runs its background work.
 */
interface JsBridgeFactory {
    fun createJsBridge(jsBridgeType: JsBridgeType, scope: CoroutineScope? = null): JsBridgeModule
}
