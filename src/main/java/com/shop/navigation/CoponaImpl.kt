package com.shop.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.shop.common.api.network.NetworkState
import com.shop.common.api.shared.SharedResourceProvider
import com.shop.common.api.shared.SharedViewModel
import com.shop.common.ui.common.OfflineScreen
import com.shop.common.ui.feed.events.LocalAnalyticsManager
import com.shop.sdk.koin.IsolatedKoinContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import moe.tlaster.precompose.PreComposeApp
import org.koin.compose.KoinContext
import org.koin.compose.koinInject
import shoptab.CartControls
import shoptab.CoponaData
import shoptab.PageController
import shoptab.ShopTabHost
import shoptab.StartDestination

class CoponaImpl: ShopTabHost {
    /**
     * Displays the main shop interface with navigation and user session management.
     * 
     * This composable serves as the entry point for the shop functionality, providing:
     * - Navigation between different shop screens
     * - User authentication state management
     * - Shared resource and view model initialization
     * - Analytics tracking with session management
     * - Network connectivity monitoring
     *
     * @param deeplinkUrl Deep link URL for navigation to specific screens
     * @param coponaData Configuration data containing user and API information
     * @param coponaWebViewCallback Callback for handling navigation and actions from web content
     * @param startDestination Initial screen to display when the shop loads
     * @param isUserLoggedIn Flow indicating the user's authentication status
     * @param jweTokens Flow containing tokens for user authentication
     * @param userLoggedInNumber Flow containing the logged-in user's number
     * @param coponaListeners Listeners for cart interactions
     */
    @Composable
    override fun ShopPage(
        deeplinkUrl: String?,
        coponaData: CoponaData?,
        coponaWebViewCallback: PageController?,
        startDestination: StartDestination?,
        isUserLoggedIn: MutableSharedFlow<Boolean>,
        jweTokens: MutableStateFlow<String?>,
        userLoggedInNumber: MutableStateFlow<String?>,
        coponaListeners: CartControls
    ) {
        PreComposeApp {
            // Dependencies below come from this isolated Koin application, not from any global
            // Koin instance.
            KoinContext(context = IsolatedKoinContext.koin) {
                val sharedResourceProvider = koinInject<SharedResourceProvider>()
                // These setup calls sit outside remember or an effect, so they run again on every
                // recomposition of this block and must tolerate repeats.
                sharedResourceProvider.registerSharedResource()
                val sharedViewModel = koinInject<SharedViewModel>()
                sharedViewModel.refreshSignal = isUserLoggedIn
                sharedViewModel.jwtTokenFlow = jweTokens
                // A null or empty deep link both count as absent, so this is true only for a
                // non-empty URL.
                sharedViewModel.isInitialized = !deeplinkUrl.isNullOrEmpty()
                sharedViewModel.isNotified = false
                // With no coponaData, all six session values are passed as null.
                sharedViewModel.init(coponaData?.userId,
                    coponaData?.gpId,
                    coponaData?.glanceId,
                    coponaData?.apiKey,
                    coponaData?.glImpId,
                    coponaData?.deviceId
                )
                sharedViewModel.cartBadgeListener = coponaListeners
                // Reading this state makes the block recompose whenever the network status
                // changes.
                val networkStatus = sharedViewModel.getNetworkStatusFlow().collectAsState()

                // Provide the analytics manager to the composition
                val analyticsManager = remember { sharedViewModel.analyticsManager }
                CompositionLocalProvider(LocalAnalyticsManager provides analyticsManager) {
                    Box(modifier = Modifier.fillMaxSize()) {
                        SetNavigationGraph(deeplinkUrl, coponaWebViewCallback, sharedViewModel, startDestination, coponaListeners)
                        // The Box stacks the offline screen above the navigation graph, which
                        // stays composed underneath and keeps its state. Only Disconnected shows
                        // it.
                        if(networkStatus.value == NetworkState.Disconnected){
                            OfflineScreen()
                        }
                    }
                }

            }
        }
    }
}
