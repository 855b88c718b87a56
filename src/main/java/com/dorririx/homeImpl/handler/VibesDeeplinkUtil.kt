/*
 * Holds a lazily built string joining the cache key provider's prefix with "watchlive", computed
 * only on first access.
 */
package com.dorririx.homeImpl.handler

import com.dorririx.common.di.CommonComponentHolder

object VibesDeeplinkUtil {
    private val liveShareDomainLazy = lazy {
        domain.getPrefix() + "watchlive"
    }

    private val domain
        get() = CommonComponentHolder.dependenciesProvider!!().cacheKeyProvider
}
