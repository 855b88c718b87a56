/*
 * Shows a product in a bottom sheet over a full-screen scaffold, drawing the sheet's content
 * through a renderer injected by Koin. Every close goes through one lambda, which animates the
 * sheet hidden before reporting back with a Boolean flag. Buy-now URLs and errors pass straight
 * through to the caller.
 */
package com.dorririx.shop.impl.miniPdp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.BottomSheetScaffold
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.buzz.ProductSheetRenderer
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MiniPdpScreen(
    productId: String?,
    product: ProductViewData?,
    onBackPress: (isClosebutton: Boolean) -> Unit,
    onBuyNowClicked: (url: String) -> Unit,
    errorCallback: (String?) -> Unit,
    source: String?
) {
    // Without a product id the composable returns at once and nothing is shown.
    productId ?: return
    val miniPdpViewProvider  = koinInject< ProductSheetRenderer>()
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()
    val closeBottomSheet: (Boolean) -> Unit = { closeClicked: Boolean ->
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            // The completion handler also runs if the hide is cancelled, so this check makes
            // onBackPress fire only once the sheet is really hidden.
            if (!sheetState.isVisible) {
                onBackPress(closeClicked)
            }
        }
    }

    val buyNowClick = { url : String ->
        onBuyNowClicked(url)
    }

    BottomSheetScaffold(
        sheetContent = {
            miniPdpViewProvider.showProductSheet(productId, product, closeBottomSheet, buyNowClick, errorCallback, source)
        },
        modifier = Modifier.fillMaxSize()
            .background(Color.Black.copy(alpha = 0.6f)).alpha(0f).clickable {
                // A tap anywhere on the scaffold closes the sheet with false.
                closeBottomSheet.invoke(false)
            },
        sheetPeekHeight = 400.dp,
        sheetShadowElevation = 20.dp,
        sheetDragHandle = null,
        sheetSwipeEnabled = false
    ) {

    }
}
