/*
 * Adapts the repository's analytics config to the MediaSnapshot interface. The config is fetched
 * once, on the first property read, and its endpoint string is parsed into a URI whose authority
 * becomes the id and whose path segments become the tags.
 */
package com.shop.injector.analytics

import coil3.pathSegments
import coil3.toUri
import com.shop.injector.CoponaConfig
import repository.ConfigRepository
import app.state3.MediaSnapshot
import timeutil.TimeConverter

class AnalyticsFeatureConfigImpl(configUseCase: ConfigRepository, private val coponaConfig: CoponaConfig) : MediaSnapshot {
  private val analyticsConfig by lazy { configUseCase.getAnalyticsConfig() }

  /**
   * Null when the config has no endpoint, which makes id and tags null too.
   */
  private val analyticsEndpoint by lazy {
    analyticsConfig.endPoint?.toUri()
  }

  /**
   * True only when both the CoponaConfig flag and the config's own enable flag are set.
   */
  override val isLive: Boolean get() = coponaConfig.logAnalytics && analyticsConfig.enable

  override val id: String? get() = analyticsEndpoint?.authority
  override val positionMillis: Long get() = TimeConverter.toMillis(analyticsConfig.repeatDelay)
  override val durationMillis: Long get() = TimeConverter.toMillis(analyticsConfig.repeatDelay)
  override val title: String get() = "shop"
  override val tags: List<String>? get() = analyticsEndpoint?.pathSegments
}
