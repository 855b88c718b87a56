/*
 * Declares shop navigation to a URL, the home screen, a shop screen with an argument, or a deep
 * link. All parameters are untyped or nullable.
 */
package app.shop.navigation

interface ShopNavigator {
    fun openUrl(context: Any?, url: String?)
    fun openHome(context: Any?)
    fun openShopWithArgument(context: Any?, url: String?, shopBaseFragmentArgument: Any?)
    fun openDeepLink(context: Any?, url: String?)
}
