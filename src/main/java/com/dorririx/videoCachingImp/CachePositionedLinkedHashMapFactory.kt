/*
 * Factory object that builds a new PositionedCacheMap on each invocation.
 */
package com.dorririx.videoCachingImp

import cachemap.PositionedCacheMap

internal object CachePositionedLinkedHashMapFactory : () -> PositionedCacheMap {
    override fun invoke(): PositionedCacheMap {
        return PositionedCacheMap()
    }
}
