/*
 * Supplies login data built from CoponaConfig's user id, with a fixed guest id, empty name and
 * image, and a user never marked anonymous.
 */
package com.shop.injector.analytics

import com.dorririx.login_api.LoggedInUserData
import com.shop.injector.CoponaConfig

class AnalyticsUserData(
  private val coponaConfig: CoponaConfig
) : LoggedInUserData {
  override fun getUserId() = coponaConfig.userId
  override fun getGuestId() = "guestId"
  override fun getName() = ""
  override fun getImage() = ""
  override fun isAnonymousUser() = false
}
