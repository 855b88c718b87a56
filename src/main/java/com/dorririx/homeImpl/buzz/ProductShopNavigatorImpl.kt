/*
 * Opens shop pages and product sheets inside a FragmentActivity: a shop URL is shown in a native
 * or a web fragment depending on its "route" value, and a product is shown in a sheet made by the
 * ProductActionProvider and added under that provider's sourceName tag.
 */
package com.dorririx.homeImpl.buzz

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.buzz.ProductActionProvider
import app.deeplink.ShopNavigator
import com.dorririx.common.models.ShopBaseFragmentArgument
import com.dorririx.common.models.ShopNativeFragmentArgument
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.homeImpl.shop.CommerceWebFragment
import com.dorririx.homeImpl.shop.model.CommerceWebFragmentArgument
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.libcoponaapi.ui.fragment.ShopBaseFragment
import com.dorririx.libcoponaapi.ui.fragment.ShopNativeFragment
import deeplink.resolveRoute

internal class ProductShopNavigatorImpl(private val miniPdpFragmentHelper: ProductActionProvider) : ShopNavigator {

    override fun openShopProduct(
        context: Context?,
        url: String?,
        productId: String?,
        source: String?,
        shopBaseFragmentArgument: ShopBaseFragmentArgument?
    ) {
        // A context that is not a FragmentActivity, or a null or blank URL, opens nothing.
        val activity = context as? FragmentActivity ?: return
        if (url.isNullOrBlank()) return

        val route = resolveRoute(url)["route"]
        // Only a route of exactly "native" picks ShopNativeFragment; a missing route or any other
        // value, for example "web", falls back to CommerceWebFragment.
        val fragment: ShopBaseFragment = if (route == "native") {
            ShopNativeFragment.Companion.newInstance(
                ShopNativeFragmentArgument(url = url, shopBaseFragmentArgument = shopBaseFragmentArgument)
            )
        } else {
            CommerceWebFragment.Companion.newInstance(
                CommerceWebFragmentArgument(url = url, shopBaseFragmentArgument = shopBaseFragmentArgument)
            )
        }
        FragmentUtils.addFragmentToContentDirect(activity, fragment, true, -1, false)
    }

    override fun openProductView(context: Context?, productViewData: ProductViewData, source: String?) {
        if (context !is FragmentActivity) return
        // The product's own id is passed alongside the full view data, together with the caller's
        // source.
        val sheet = miniPdpFragmentHelper.createProductSheet(productViewData.id, productViewData, source)
        FragmentUtils.addFragmentToContentWithTag(
            context, sheet, true, -1, miniPdpFragmentHelper.sourceName
        )
    }
}
