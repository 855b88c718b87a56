/*
 * Renders the product sheet by passing each composable call on, with its arguments unchanged and
 * in the same order. showProductSheet needs a non-null product id and draws MiniPDP.
 * renderProductSheet allows a null id and a null action id, and draws MiniPdpScreen.
 */
package com.dorririx.shop.impl.miniPdp

import androidx.compose.runtime.Composable
import app.buzz.ProductSheetRenderer
import com.dorririx.lib_buzz_api.data.view.ProductViewData

class MiniPdpViewProviderImpl : ProductSheetRenderer {
    @Composable
    override fun showProductSheet(
        productId: String,
        productViewData: ProductViewData?,
        onExpandedChange: (Boolean) -> Unit,
        onActionClick: (String) -> Unit,
        onDismissClick: (String?) -> Unit,
        source: String?
    ) { MiniPDP(productId, productViewData, onExpandedChange, onActionClick, onDismissClick, source) }

    @Composable
    override fun renderProductSheet(
        productId: String?,
        productViewData: ProductViewData?,
        onExpandedChange: (Boolean) -> Unit,
        onActionClick: (String?) -> Unit,
        onDismissClick: (String?) -> Unit,
        source: String?
    ) {
        MiniPdpScreen(productId, productViewData, onExpandedChange, onActionClick, onDismissClick, source)
    }
}
