package analytics.core

/**
 * Surface data the analytics pipeline adds to each event and to the upload headers. Every value
 * may be null; callers leave a null value out.
 */
interface DeviceIdProvider {
    fun isEnabled(): Boolean
    fun glanceId(): String?
    fun glanceUId(): String?
    fun glanceSId(): String?
    fun glanceActivitySId(): String?
    fun reg(): Boolean
    fun sdk(): Boolean
    fun st(): Boolean
    fun ses(): Boolean
    fun impression(): Boolean
    fun deepLink(): Boolean

    // Goes into each event's eventData field (the network type)
    fun surfaceEventData(): String?
    fun origin(): String?
    fun distribution(): String?
    fun countryCode(): String?
}
