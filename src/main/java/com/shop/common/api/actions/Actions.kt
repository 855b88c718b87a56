package com.shop.common.api.actions

import app.routes.Route
import io.ktor.http.encodeURLParameter
import moe.tlaster.precompose.navigation.Navigator
import moe.tlaster.precompose.navigation.NavOptions
import moe.tlaster.precompose.navigation.PopUpTo
import shoptab.CartControls
import shoptab.PageController

class Actions(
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
        navigator.navigate(route)
    }

    val navigateBack: () -> Unit = {
        navigator.goBack()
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
        navigator.goBack()
    }

    // The url is used only when fromWebView is set; otherwise the product id builds the PDP route.
    private val openPdp: (String, String) -> Unit = { productId, url ->
        if (fromWebView) {
            navigateWebView(navigator, url)
        } else {
            val route = Route.PdpRoute.buildRoute(productId)
            navigator.navigate(route)
        }
    }

    val openPdpPage: (String) -> Unit = { productId ->
        val route = Route.PdpRoute.buildRoute(productId)
        navigator.navigate(route)
    }

    val openCart: (String) -> Unit = { url ->
        if (fromWebView) {
            navigateWebView(navigator, url)
        } else {
            navigator.navigate(Route.CartRoute.route)
        }
    }

    val openCheckOut: (Boolean) -> Unit = { type:Boolean ->
        navigator.navigate(Route.CheckoutRoute.buildRoute(type))
    }

    val openRatingReview: () -> Unit = {
        navigator.navigate(Route.RatingReviewRoute.route)
    }
    val openCustomerPhoto: () -> Unit = {
        navigator.navigate(Route.CustomerPhotoRoute.route)
    }
    val openCustomerReviewDetail: () -> Unit = {
        navigator.navigate(Route.CustomerReviewDetailRoute.route)
    }
    val popUpToPdp : () -> Unit = {
        navigator.goBack(PopUpTo(Route.PdpRoute.route))
    }
    val openWriteReview: () -> Unit = {
        navigator.navigate(Route.WriteReviewRoute.route)
    }

    val openReviewGratification: () -> Unit = {
        val route = Route.ReviewGratificationRoute.route
        navigator.navigate(route)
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
                    navigator.navigate(productRoute)
                }

                Route.CartRoute.route -> {
                    val productRoute = Route.CartRoute.route
                    navigator.navigate(productRoute)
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
        navigator.navigate(
            Route.GratificationRoute.route,
            NavOptions(
                popUpTo = PopUpTo("", true),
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
        val encodedUrl = url.encodeURLParameter()
        navigator.navigate(Route.HeaderWebViewRoute.buildRoute(title, encodedUrl))
    }

    // Callers pass the raw URL; it is URL-encoded before being placed in the route.
    private fun navigateWebView(navigator: Navigator, url: String) {
        val encodedUrl = url.encodeURLParameter()
        navigator.navigate(Route.WebViewRoute.buildRoute(encodedUrl))
    }
}
