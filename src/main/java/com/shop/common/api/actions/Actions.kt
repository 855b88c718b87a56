package com.shop.common.api.actions

import app.routes.Route
import io.ktor.http.m
import moe.tlaster.precompose.navigation.Navigator
import moe.tlaster.precompose.navigation.a
import moe.tlaster.precompose.navigation.c_2
import shoptab.CartControls
import shoptab.PageController

internal class Actions(
    val navigator: Navigator,
    webViewCallback: PageController? = null,
    startRouteDestination: String? = null,
    coponaListeners: CartControls? = null,
    closeHostContainer : (Boolean) -> Unit = {}
) : BaseNavigator(closeHostContainer) {
    // Read once at construction; later setPopEnabled calls through closeHostContainer don't change
    // it, and it is false without listeners.
    val hasCoponaListeners: Boolean = coponaListeners?.isPopEnabled() == true
    private var fromWebView: Boolean = false
    private val openGratification = {
        val route = Route.GratificationRoute.route
        navigator.h(route)
    }

    val navigateBack: () -> Unit = {
        navigator.i()
    }

    val openCoponaHeaderWebView : (String,String) -> Unit= { headerTitle:String,url:String ->
        navigateHeaderWebView(navigator,headerTitle,url)
    }

    val openCoponaWebView : (url:String) -> Unit = { url:String ->
        navigateWebView(navigator,url)
    }

    // Calls onBack on the page controller before opening the web view; skipped when no controller
    // was given.
    val openGlanceCartWebView : (url:String) -> Unit = { url:String ->
        webViewCallback?.onBack()
        navigateWebView(navigator,url)
    }
    val onBackPress: () -> Unit = {
        navigator.i()
    }

    // The url is used only when fromWebView is set; otherwise the product id builds the PDP route.
    private val openPdp: (String, String) -> Unit = { productId, url ->
        if (fromWebView) {
            navigateWebView(navigator, url)
        } else {
            val route = Route.PdpRoute.buildRoute(productId)
            navigator.h(route)
        }
    }

    val openPdpPage: (String) -> Unit = { productId ->
        val route = Route.PdpRoute.buildRoute(productId)
        navigator.h(route)
    }

    val openCart: (String) -> Unit = { url ->
        if (fromWebView) {
            navigateWebView(navigator, url)
        } else {
            navigator.h(Route.CartRoute.route)
        }
    }

    val openCheckOut: (Boolean) -> Unit = { type:Boolean ->
        navigator.h(Route.CheckoutRoute.buildRoute(type))
    }

    val openRatingReview: () -> Unit = {
        navigator.h(Route.RatingReviewRoute.route)
    }
    val openCustomerPhoto: () -> Unit = {
        navigator.h(Route.CustomerPhotoRoute.route)
    }
    val openCustomerReviewDetail: () -> Unit = {
        navigator.h(Route.CustomerReviewDetailRoute.route)
    }
    val popUpToPdp : () -> Unit = {
        navigator.e(a(Route.PdpRoute.route))
    }
    val openWriteReview: () -> Unit = {
        navigator.h(Route.WriteReviewRoute.route)
    }

    val openReviewGratification: () -> Unit = {
        val route = Route.ReviewGratificationRoute.route
        navigator.h(route)
    }

    // Picks the screen from the deep link's "route" entry; unknown routes open the URL in a web view.
    val openScreen =
        { deepLinkUrl: String, deeplinkRoute: HashMap<String, String> ->
            when (deeplinkRoute["route"]) {
                Route.WebViewRoute.route -> {
                    navigateWebView(navigator,deepLinkUrl)
                }

                // Deep links carry no title here, so the header web view gets an empty one.
                Route.HeaderWebViewRoute.route -> {
                    navigateHeaderWebView(navigator,"",deepLinkUrl)
                }

                Route.PdpRoute.route -> {
                    // A missing productId key falls back to "0"; a present key uses its value as
                    // given.
                    val productId = if (deeplinkRoute.containsKey("productId")) {
                        deeplinkRoute["productId"] ?: ""
                    } else {
                        "0"
                    }
                    val productRoute = Route.PdpRoute.buildRoute(productId)
                    navigator.h(productRoute)
                }

                Route.CartRoute.route -> {
                    val productRoute = Route.CartRoute.route
                    navigator.h(productRoute)
                }

                else -> {
                   // Also taken when the map has no "route" entry.
                   navigateWebView(navigator,deepLinkUrl)
                }
            }
        }
    // Only clears the cart through coponaListeners; does nothing when they were not supplied.
    val checkLoginRequired: () -> Unit = {
        coponaListeners?.clearCart()
    }
    val openGratificationSingle  : () -> Unit = {
        navigator.g(
            Route.GratificationRoute.route,
            c_2(
                popUpTo = a("", true),
            )
        )
    }

    // Shadows the constructor parameter of the same name, which only reaches BaseNavigator; this
    // one just forwards to setPopEnabled.
    val closeHostContainer: (Boolean) -> Unit =
        { popEnable ->
            coponaListeners?.setPopEnabled(popEnable)
        }

    private fun navigateHeaderWebView(navigator: Navigator,title:String,url: String) {
        val encodedUrl = m(url)
        navigator.h(Route.HeaderWebViewRoute.buildRoute(title, encodedUrl))
    }

    // Callers pass the raw URL; it goes through m before being placed in the route.
    private fun navigateWebView(navigator: Navigator, url: String) {
        val encodedUrl = m(url)
        navigator.h(Route.WebViewRoute.buildRoute(encodedUrl))
    }
}
