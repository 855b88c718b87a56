package app.deeplink

import com.dorririx.lib_buzz_api.data.view.ProductViewData

/** Shop and product-details launcher taking its context and arguments untyped. */
interface UntypedShopNavigator {
    /**
     * Context and arguments are typed Any?, so implementations must check their runtime types.
     */
    fun openShopUrl(context: Any?, url: String?)

    fun openProductDetails(context: Any?, productViewData: ProductViewData)

    fun openShopWithArgs(context: Any?, url: String?, shopBaseFragmentArgument: Any?)
}
