/*
 * Navigates from the wishlist: generic URLs go to BuzzDeeplinkHandler or DeeplinkNavigator by
 * substring, products open in a ProductActionProvider sheet tagged with its sourceName, and shop
 * URLs open as native or web fragments chosen by their "route" value. Untyped contexts are checked
 * first, and a context of the wrong kind ends the call.
 */
package com.dorririx.homeImpl.buzz

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.buzz.ProductActionProvider
import app.deeplink.UntypedShopNavigator
import com.dorririx.common.models.ShopBaseFragmentArgument
import com.dorririx.common.models.ShopNativeFragmentArgument
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.util.DeeplinkNavigator
import com.dorririx.homeImpl.shop.CommerceWebFragment
import com.dorririx.homeImpl.shop.model.CommerceWebFragmentArgument
import com.dorririx.homeImpl.util.BuzzDeeplinkHandler
import com.dorririx.lib_buzz_api.data.view.ProductViewData
import com.dorririx.libcoponaapi.ui.fragment.ShopBaseFragment
import com.dorririx.libcoponaapi.ui.fragment.ShopNativeFragment
import deeplink.resolveRoute

internal class WishlistNavigatorImpl(private val miniPdpFragmentHelper: ProductActionProvider) : UntypedShopNavigator {

    override fun openShopUrl(context: Any?, url: String?) {
        val ctx = context as? Context ?: return
        if (url.isNullOrBlank()) return

        when {
            // Only a FragmentActivity can open "discover" or "profile/section" URLs; other
            // contexts open nothing for them, while any other URL needs only a Context.
            url.contains("discover") || url.contains("profile/section") -> {
                (ctx as? FragmentActivity)?.let {
                    BuzzDeeplinkHandler.openDeeplink(it, url, null, null)
                }
            }
            else -> DeeplinkNavigator.openUrl(ctx, url)
        }
    }

    override fun openProductDetails(context: Any?, productViewData: ProductViewData) {
        if (context !is FragmentActivity) return
        // The source is always "wishlist_page" here, unlike ProductShopNavigatorImpl, which takes
        // it from the caller.
        val sheet = miniPdpFragmentHelper.createProductSheet(productViewData.id, productViewData, "wishlist_page")
        FragmentUtils.addFragmentToContentWithTag(
            context, sheet, true, -1, miniPdpFragmentHelper.sourceName
        )
    }

    override fun openShopWithArgs(context: Any?, url: String?, shopBaseFragmentArgument: Any?) {
        val activity = context as? FragmentActivity ?: return
        if (url.isNullOrBlank()) return

        // A shopBaseFragmentArgument of another type is treated as null.
        val args = shopBaseFragmentArgument as? ShopBaseFragmentArgument
        val route = resolveRoute(url)["route"]
        // A route of "native" picks ShopNativeFragment; anything else, including no route, picks
        // CommerceWebFragment.
        val fragment: ShopBaseFragment = if (route == "native") {
            ShopNativeFragment.Companion.newInstance(
                ShopNativeFragmentArgument(url = url, shopBaseFragmentArgument = args)
            )
        } else {
            CommerceWebFragment.Companion.newInstance(
                CommerceWebFragmentArgument(url = url, shopBaseFragmentArgument = args)
            )
        }
        FragmentUtils.addFragmentToContentDirect(activity, fragment, true, -1, false)
    }
}
