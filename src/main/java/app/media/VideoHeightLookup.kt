/*
 * Resolves a path to the rotation value in its cached media config, or null.
 */
package app.media

import app.tips.MediaConfigManager
import resolver.PathResolver

class VideoHeightLookup : PathResolver {
    override fun resolveIndex(path: String?): Int? {
        return MediaConfigManager.getCachedConfigForPath(path)?.rotation
    }
}
