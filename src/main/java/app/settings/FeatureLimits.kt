package app.settings

import com.dorririx.lib_gating_api.FeatureRegistry
import com.dorririx.lib_gating_api.RemoteFeature
import java.util.concurrent.TimeUnit

private val DEFAULT_LIMIT_MS = TimeUnit.DAYS.toMillis(1)

/**
 * The live profanity word list's refresh interval in milliseconds, as the live config's
 * "profanityRefreshIntervalMs" sets it; a day while no such feature is held.
 */
fun FeatureRegistry.getLimitLong(): Long {
    val feature = getFeatureHolder().features["profanityRefreshIntervalMs"] as? RemoteFeature
    return feature?.getLong(DEFAULT_LIMIT_MS) ?: DEFAULT_LIMIT_MS
}
