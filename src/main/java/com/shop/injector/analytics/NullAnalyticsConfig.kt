/*
 * Implements DeviceIdProvider with constant answers: every Boolean method returns false and every
 * String method returns null, whatever the state of the app.
 */
package com.shop.injector.analytics

import analytics.core.DeviceIdProvider

/**
 * Reports analytics as disabled and supplies no surface, session or country data.
 */
class NullAnalyticsConfig : DeviceIdProvider {
  override fun isEnabled(): Boolean = false
  /**
   * All four glance id getters return null, so no device, user, session or activity identifier is
   * ever supplied.
   */
  override fun glanceId(): String? = null
  override fun glanceUId(): String? = null
  override fun glanceSId(): String? = null
  override fun glanceActivitySId(): String? = null
  override fun reg(): Boolean = false
  override fun sdk(): Boolean = false
  override fun st(): Boolean = false
  override fun ses(): Boolean = false
  override fun impression(): Boolean = false
  override fun deepLink(): Boolean = false
  override fun surfaceEventData(): String? = null
  override fun origin(): String? = null
  override fun distribution(): String? = null
  override fun countryCode(): String? = null
}
