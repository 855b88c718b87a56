package com.dorririx.injector.koin

import com.melravo.playercore.adaptive.BandwidthMeterProvider
import com.melravo.playercore.adaptive.PlayerControllerImpl
import com.melravo.playercore.adaptive.StreamSelector
import com.melravo.playercore.utils.ConnectionTypeResolver
import org.koin.core.scope.Scope
import player.PlayerController
import player.PlayerManager
import playercache.PlayerCache
import sx.a_2
import app.player2.VideoPlayerConfigProvider
import app.player2.VideoPlayerLogger

internal object PlayerControllerDefinition : (Scope, a_2) -> PlayerController {
    /**
     * Arguments are positional and must follow PlayerControllerImpl's constructor order.
     * VideoPlayerLogger is the only one obtained through i rather than e.
     */
    override fun invoke(scope: Scope, parameters: a_2) = PlayerControllerImpl(
        scope.e(StreamSelector::class, null, null), scope.e(PlayerCache::class, null, null), scope.e(BandwidthMeterProvider::class, null, null),
        scope.e(VideoPlayerConfigProvider::class, null, null), scope.e(PlayerManager::class, null, null),
        scope.i(VideoPlayerLogger::class, null, null), scope.e(ConnectionTypeResolver::class, null, null)
    )
}
