package com.shop.injector.analytics

import analytics.core.DeviceIdProvider

/**
 * Reports analytics as disabled and supplies no device, session or locale data; only appName is
 * non-null.
 */
class NullAnalyticsConfig : DeviceIdProvider {
  override val token: String?
    get() = null
  override val isEnabled: Boolean
    get() = false
  override val sessionId: String?
    get() = null
  override val placeholder: Void?
    get() = null
  override val version: String?
    get() = null
  override val buildType: String?
    get() = null
  override val channel: String?
    get() = null
  override val region: String?
    get() = null
  override val locale: String?
    get() = null
  override val country: String?
    get() = null
  override val adId: String?
    get() = null
  override val carrier: String?
    get() = null
  override val deviceId: String?
    get() = null
  override val appName: String
    get() = "app"
}
