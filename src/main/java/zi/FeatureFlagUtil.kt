package zi

import app.gating.LiveFeatureGates

/**
 * Reads the live flags' values in the units their callers take.
 */
object FeatureFlagUtil {

    /** How long explore's stored live pages stay fresh, in ms ("liveCacheTimeout"). */
    fun getLiveCacheTimeout(registry: LiveFeatureGates): Long = registry.liveCacheTimeout.getLong()
}
