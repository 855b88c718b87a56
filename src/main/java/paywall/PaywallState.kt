package paywall

import com.dorririx.platform.live.page.data.dataclass.StreamHost

/**
 * States of a live story's paywall, as LiveStoryController's flow hands them to the paywall view
 * and the story's data bindings: the paywall's own steps, the stream's kind (regular, premium
 * shown free for a while), and the host and live-count changes the paywall view draws.
 */
sealed class PaywallState {
    object Idle : PaywallState()
    object Loading : PaywallState()
    object Shown : PaywallState()
    object Hidden : PaywallState()
    object Dismissed : PaywallState()
    object Error : PaywallState()
    object OfflineState : PaywallState()
    object Regular : PaywallState()
    object PremiumFreeShow : PaywallState()
    object PremiumFreeShowEnded : PaywallState()
    data class HostsUpdated(val hosts: List<StreamHost>?, val diffMode: Int?) : PaywallState()
    data class LiveCountUpdated(val liveCount: Long?) : PaywallState()
}
