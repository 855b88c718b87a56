/*
 * Exposes the event logger, remote config, logger and tracker through one CacheOwner interface.
 */
package analytics

import di.CacheOwner

interface AnalyticsModule : CacheOwner {

    fun getEventLogger(): FirebaseEventLogger

    fun getRemoteConfig(): RemoteConfig

    fun getLogger(): Logger

    fun getTracker(): AnalyticsTracker
}
