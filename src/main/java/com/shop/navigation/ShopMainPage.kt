/*
 * Builds the shop's root screen. On every composition it pushes deeplink presence, a cleared
 * launch flag and the user identifiers from coponaData into the shared view model. It then hosts
 * the navigation graph inside a scaffold with an empty bottom bar. The analytics manager is
 * provided to all descendants through a composition local, and the observed network status decides
 * whether the offline screen overlays the graph.
 */
package com.shop.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.OfflineScreen
import com.shop.common.ui.feed.events.LocalAnalyticsManager
import com.shop.sdk.api.CoponaData
import com.shop.sdk.api.StartDestination
import listeners.CoponaListeners
import listeners.WebViewCallback
import network.NetworkStatus

@Composable
public fun ShopMainPage(
  sharedViewModel: SharedViewModel,
  deeplinkUrl: String?,
  coponaData: CoponaData?,
  webViewCallback: WebViewCallback?,
  startDestination: StartDestination?,
  coponaListeners: CoponaListeners,
) {
  // An empty deeplink string counts as no deeplink, the same as null.
  sharedViewModel.setDeeplinkAvailable(!deeplinkUrl.isNullOrEmpty())
  sharedViewModel.setLaunchFlag(false)
  // When coponaData is null, every identifier is passed as null.
  sharedViewModel.setUserDetails(coponaData?.userId, coponaData?.gpId, coponaData?.glanceId, coponaData?.apiKey, coponaData?.glImpId, coponaData?.deviceId)
  val networkStatus = sharedViewModel.networkStatus.observeAsState()
  // remember keeps the manager read on the first composition for all later recompositions.
  val analyticsManager = remember { sharedViewModel.analyticsManager }
  val systemUiController = rememberSystemUiController()
  CompositionLocalProvider(LocalAnalyticsManager provides analyticsManager) {
    Box(modifier = Modifier.fillMaxSize()) {
      // SideEffect reapplies the status bar colour after each successful composition.
      SideEffect {
        systemUiController.setStatusBarColor(Color.l())
      }
      Scaffold(bottomBar = {}) { innerPadding ->
        Box(modifier = Modifier.padding(innerPadding)) {
          NavigationGraph(deeplinkUrl, webViewCallback, sharedViewModel, startDestination, coponaListeners)
        }
      }
      // Drawn over the scaffold content for this network state
      if (networkStatus.value != null && networkStatus.value != NetworkStatus.Connected) {
        // A null status, before the LiveData has any value, shows nothing.
        OfflineScreen()
      }
    }
  }
}
