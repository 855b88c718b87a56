/*
 * Contract for two composable product sheet entry points that report expansion changes, action
 * clicks and dismissals through callbacks.
 */
package app.buzz

import androidx.compose.runtime.Composable
import com.dorririx.lib_buzz_api.data.view.ProductViewData

interface ProductSheetRenderer {
    @Composable
    fun renderProductSheet(
        productId: String?,
        productViewData: ProductViewData?,
        onExpandedChange: (Boolean)-> Unit,
        onActionClick: (String?) -> Unit,
        onDismissClick: (String?) -> Unit,
        source: String?
    )

    /**
     * Unlike renderProductSheet, this one requires a non-null product id and passes a non-null
     * String to the action callback.
     */
    @Composable
    fun showProductSheet(
        productId: String,
        productViewData: ProductViewData?,
        onExpandedChange: (Boolean)-> Unit,
        onActionClick: (String) -> Unit,
        onDismissClick: (String?) -> Unit,
        source: String?
    )
}
