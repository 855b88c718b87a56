package liveconfig

/** How long a host may stay offline before the live story drops it from its hosts. */
object HostOfflineConfig {
    private const val OFFLINE_DELAY_MS = 5000L

    fun getOfflineDelayMs(): Long = OFFLINE_DELAY_MS
}
