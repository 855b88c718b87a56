/*
 * Declares navigation to shop and product screens, either from a URL with product id and fragment
 * argument or from already loaded product view data.
 */
package app.deeplink

import android.content.Context
import com.dorririx.common.models.ShopBaseFragmentArgument
import com.dorririx.lib_buzz_api.data.view.ProductViewData

/** Opens shop and product surfaces. */
interface ShopNavigator {
    /**
     * Every argument here is nullable, unlike productViewData below.
     */
    fun openShopProduct(
        context: Context?,
        url: String?,
        productId: String?,
        source: String?,
        shopBaseFragmentArgument: ShopBaseFragmentArgument?,
    )

    /** Opens the product view for [productViewData]. */
    fun openProductView(
        context: Context?,
        productViewData: ProductViewData,
        source: String?,
    )
}
