package com.dorririx.common.di

import com.dorririx.common.appInitImpl.AppInitApiUtil
import com.dorririx.common.network.NetworkClient
import com.dorririx.login_api.LoggedInUserData
import di.CacheOwner
import di.NetworkConnectionManager

// com.dorririx.common.di.AppDependencies
interface AppDependencies : CacheOwner {
  /**
   * Implemented by CommonComponent. CacheOwner members are inherited as well.
   */
  fun getNetworkApi(): NetworkClient

  fun networkConnectionManager(): NetworkConnectionManager
  fun getAppInitApiUtil(): AppInitApiUtil

  fun getLoggedInUserData(): LoggedInUserData
}
