/*
 * Builds the PlayerController as a PlayerControllerImpl from seven dependencies resolved from the
 * calling scope: StreamSelector, PlayerCache, BandwidthMeterProvider, VideoPlayerConfigProvider,
 * PlayerManager, VideoPlayerLogger and ConnectionTypeResolver.
 */
package com.dorririx.injector.koin

import com.melravo.playercore.adaptive.BandwidthMeterProvider
import com.melravo.playercore.adaptive.PlayerControllerImpl
import com.melravo.playercore.adaptive.StreamSelector
import com.melravo.playercore.utils.ConnectionTypeResolver
import org.koin.core.scope.Scope
import player.PlayerController
import playback.PlayerManager
import playercache.PlayerCache
import org.koin.core.parameter.ParametersHolder
import app.player2.VideoPlayerConfigProvider
import app.player2.VideoPlayerLogger

/**
 * With getOrNull, an absent VideoPlayerLogger binding passes null to the constructor instead of
 * failing; the other six lookups use get and fail when their type is not bound, so all six must be
 * registered before this definition runs.
 */
internal object PlayerControllerDefinition : (Scope, ParametersHolder) -> PlayerController {
    /**
     * Arguments are positional and must follow PlayerControllerImpl's constructor order.
     * VideoPlayerLogger is the only one that may be missing (getOrNull).
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = PlayerControllerImpl(
        scope.get(StreamSelector::class, null, null), scope.get(PlayerCache::class, null, null), scope.get(BandwidthMeterProvider::class, null, null),
        scope.get(VideoPlayerConfigProvider::class, null, null), scope.get(PlayerManager::class, null, null),
        scope.getOrNull(VideoPlayerLogger::class, null, null), scope.get(ConnectionTypeResolver::class, null, null)
    )
}
