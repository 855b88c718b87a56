package shoptab

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The host draws the shop page; login requests come in as a shared flow, while the token and
 * number flows can be written.
 */
interface ShopTabHost {
    @Composable
    fun ShopPage(
        deeplinkUrl: String?,
        coponaData: CoponaData?,
        coponaWebViewCallback: PageController?,
        startDestination: StartDestination?,
        isUserLoggedIn: MutableSharedFlow<Boolean>,
        jweTokens: MutableStateFlow<String?>,
        userLoggedInNumber: MutableStateFlow<String?>,
        coponaListeners: CartControls
    )
}
