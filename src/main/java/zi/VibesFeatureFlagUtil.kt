package zi

import com.dorririx.homeImpl.vibe.VibesFeatureRegistry

/**
 * Reads the vibes flags through the vibes registry.
 */
object VibesFeatureFlagUtil {

    /** Whether vibes is on ("vibesConfig", off by default). */
    fun isVibesEnabled(registry: VibesFeatureRegistry): Boolean = registry().vibesConfig.isEnabled
}
