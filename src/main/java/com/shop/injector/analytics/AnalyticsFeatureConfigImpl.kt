package com.shop.injector.analytics

import coil3.t
import com.shop.injector.CoponaConfig
import configdomain.ConfigRepository
import app.state3.MediaSnapshot
import timeutil.TimeConverter

/**
 * Snapshot settings come from the analytics config, and both position and duration use its repeat
 * delay.
 */
class AnalyticsFeatureConfigImpl(configUseCase: ConfigRepository, private val coponaConfig: CoponaConfig) : MediaSnapshot {
  /**
   * The config is read once, on first use; later repository changes are not seen.
   */
  private val analyticsConfig by lazy { configUseCase.getAnalyticsConfig() }

  private val analyticsEndpoint by lazy {
    analyticsConfig.endPoint?.let { t.e(it) }
  }

  /**
   * Live only when the local flag and the remote config both enable it.
   */
  override fun isLive(): Boolean = coponaConfig.logAnalytics && analyticsConfig.enable

  override fun getId(): String? = analyticsEndpoint?.a()
  override fun getPositionMillis(): Long = TimeConverter.toMillis(analyticsConfig.repeatDelay)
  override fun getDurationMillis(): Long = TimeConverter.toMillis(analyticsConfig.repeatDelay)
  override fun getTitle(): String = "shop"
  override fun getTags(): List<String>? = analyticsEndpoint?.let { t.b(it) }
}
