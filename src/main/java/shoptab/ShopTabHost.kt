package shoptab

import androidx.compose.runtime.Composable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The host draws the page; canClosePage is read-only here, while the title and subtitle flows can
 * be written.
 */
interface ShopTabHost {
    @Composable
    fun showScreen(
        fullUrl: String?,
        coponaData: CoponaData?,
        pageController: PageController?,
        startDestination: StartDestination?,
        canClosePage: StateFlow<Boolean>,
        pageTitle: MutableStateFlow<String>,
        pageSubtitle: MutableStateFlow<String>,
        cartControls: CartControls
    )
}
