/*
 * Handles navigation requests that arrive with an untyped context and argument, and most methods
 * return early when the context is not of the needed type. URLs are sorted by substring into the
 * buzz deeplink handler, a bundle-carrying open for share-profile links, or the generic
 * DeeplinkNavigator. Shop URLs become native or web fragments according to their "route" value.
 */
package com.dorririx.homeImpl.buzz

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dorririx.profileImpl.di.ProfileComponentHolder
import com.dorririx.common.models.ShopBaseFragmentArgument
import com.dorririx.common.models.ShopNativeFragmentArgument
import com.dorririx.common.utils.FragmentUtils
import com.dorririx.core.util.DeeplinkNavigator
import com.dorririx.homeImpl.shop.CommerceWebFragment
import com.dorririx.homeImpl.shop.model.CommerceWebFragmentArgument
import com.dorririx.homeImpl.util.BuzzDeeplinkHandler
import com.dorririx.homeImpl.util.NavigationHelper
import com.dorririx.libcoponaapi.ui.fragment.ShopBaseFragment
import com.dorririx.libcoponaapi.ui.fragment.ShopNativeFragment
import deeplink.resolveRoute
import app.shop.navigation.ShopNavigator

internal class ProfileNavigatorImpl : ShopNavigator {

    /**
     * Copies every query parameter into a flat map; getQueryParameter yields the first decoded
     * value, so for "?a=1&a=2" the map holds a=1.
     */
    private fun parseQueryParams(url: String): Map<String, String> {
        val queryParams = mutableMapOf<String, String>()
        val uri = Uri.parse(url)
        for (paramName in uri.queryParameterNames) {
            uri.getQueryParameter(paramName)?.let {
                queryParams[paramName] = it
            }
        }
        return queryParams
    }

    private fun buildUserDataBundle(url: String): Bundle {
        val queryParams: Map<String, String> = parseQueryParams(url)
        val bundle = Bundle()
        // Every value is stored as a String, so numeric parameters arrive in the bundle as text.
        queryParams.forEach { bundle.putString(it.key, it.value) }
        return bundle
    }

    override fun openUrl(context: Any?, url: String?) {
        val ctx = context as? Context ?: return
        if (url.isNullOrBlank()) return

        // Branch order matters: a URL holding both "discover" and "shareprofile" takes the first
        // branch. With a context that is not a FragmentActivity, discover and section URLs open
        // nothing.
        when {
            url.contains("discover") || url.contains("profile/section") -> {
                (ctx as? FragmentActivity)?.let {
                    BuzzDeeplinkHandler.openDeeplink(it, url, null, null)
                }
            }
            url.contains("shareprofile") -> {
                val bundle = buildUserDataBundle(url)
                DeeplinkNavigator.openWithBundle(ctx, bundle, url)
            }
            else -> DeeplinkNavigator.openUrl(ctx, url)
        }
    }

    override fun openHome(context: Any?) {
        val ctx = context as? Context ?: return
        // Requires ProfileComponentHolder.componentProvider to be set beforehand; the !! throws
        // when it is null.
        ProfileComponentHolder.componentProvider!!.invoke().getProfileNavigator().openHome(ctx)
    }

    override fun openShopWithArgument(context: Any?, url: String?, shopBaseFragmentArgument: Any?) {
        val activity = context as? FragmentActivity ?: return
        if (url.isNullOrBlank()) return

        // An argument of any other type becomes null rather than failing the call.
        val args = shopBaseFragmentArgument as? ShopBaseFragmentArgument
        val route = resolveRoute(url)["route"]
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

    override fun openDeepLink(context: Any?, url: String?) {
        // Unlike the other methods, a context that fails the cast is passed on as null instead of
        // ending the call.
        NavigationHelper.openWebFragment(context as? Context, url, null, false, false, false, true)
    }
}
