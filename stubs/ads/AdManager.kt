// Stand-in for the ads SDK's AdManager (the SDK can't be had). It serves no ads, so it builds no
// ad JS bridge for a page.
package ads

import app.jsbridge2.JsBridgeModule
import kotlinx.coroutines.CoroutineScope

class AdManager {
    fun createAdJsBridge(adType: Any, scope: CoroutineScope): JsBridgeModule? = null
}
