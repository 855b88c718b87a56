/*
 * Extends CacheOwner with access to a MediaCache instance.
 */
package media.cache

import di.CacheOwner

public interface CacheProvider: CacheOwner {
    fun getMediaCache(): MediaCache
}
