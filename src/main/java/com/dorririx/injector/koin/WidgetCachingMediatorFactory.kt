/*
 * Koin definition that builds a widget caching mediator from the player cache and the video player
 * config provider, both resolved without a qualifier from the scope.
 */
package com.dorririx.injector.koin

import com.melravo.playercore.ui.PlaybackController
import com.dorririx.buzz_ui_impl.fragment.WidgetCachingMediatorImpl
import org.koin.core.scope.Scope
import app.playback.PlaybackSession
import playercache.PlayerCache
import app.player2.VideoPlayerConfigProvider
import org.koin.core.parameter.ParametersHolder

object WidgetCachingMediatorFactory :
  Function2<Scope, ParametersHolder, PlaybackController<PlaybackSession>> {

  /**
   * The declared return type is the generic controller interface, so the mediator is reachable
   * only as PlaybackController<PlaybackSession>.
   */
  override fun invoke(scope: Scope, parameters: ParametersHolder): PlaybackController<PlaybackSession> {
    return WidgetCachingMediatorImpl(
      scope.get<PlayerCache>(PlayerCache::class, null, null),
      scope.get<VideoPlayerConfigProvider>(VideoPlayerConfigProvider::class, null, null)
    );
  };
}
