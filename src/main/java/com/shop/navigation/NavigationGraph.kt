/*
 * Builds the app's Compose navigation graph and picks its first screen. SetNavigationGraph chooses
 * between two paths. With a deeplink, it parses the link into a parameter map whose "route" entry
 * becomes the initial route. Without one, HomeNavigationHost uses the StartDestination's
 * destination text. Both paths end in NavigationHost, which writes the deeplink parameters and
 * session id into the SharedViewModel before the NavHost builds its scenes. It then shares one
 * navigator-bound Actions object and the same view model with PlatformBuilder's routes and with
 * the product, cart, checkout, gratification and review scenes.
 */
package com.shop.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.routes.Route
import com.shop.cart.ui.CartContentPage
import com.shop.checkout.ui.CheckOutPage
import com.shop.checkout.ui.GratificationPage
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.config.api.viewModel.ConfigViewModel
import com.shop.pdp.impl.ui.pdp.PdpContentPage
import com.shop.pdp.impl.ui.review.CustomerPhotoContentPage
import com.shop.pdp.impl.ui.review.CustomerReviewDetailContentPage
import com.shop.pdp.impl.ui.review.RatingReviewContentPage
import com.shop.pdp.impl.ui.review.WriteReviewContentPage
import st.parseDeeplink
import moe.tlaster.precompose.navigation.NavHost
import moe.tlaster.precompose.navigation.RouteBuilder
import moe.tlaster.precompose.navigation.path
import moe.tlaster.precompose.navigation.rememberNavigator
import org.koin.compose.koinInject
import shoptab.CartControls
import shoptab.PageController
import shoptab.StartDestination
import unnamed.ReviewGratificationContentPage


@Composable
fun HomeNavigationHost(
    deeplinkRoute: HashMap<String, String>,
    deeplinkUrl : String? = null,
    sharedViewModel: SharedViewModel,
    coponaWebViewCallback: PageController?,
    startDestination: StartDestination?,
    coponaListeners: CartControls,
    configViewModel: ConfigViewModel
) {
    // If startDestination or its destination is null, calling toString on the null gives the text
    // "null", and that text becomes the initial route.
    val route = startDestination?.destination.toString()

    // SetNavigationGraph calls this only without a deeplink, so the session id is "main_page".
    NavigationHost(
        route,
        deeplinkUrl,
        deeplinkRoute,
        sharedViewModel,
        coponaWebViewCallback,
        startDestination?.destinationPayload,
        coponaListeners
    )
}

@Composable
fun NavigationHost(
    startDestination: String,
    deeplinkUrl: String? = null,
    deeplinkRoute: HashMap<String, String>,
    sharedViewModel: SharedViewModel,
    webViewCallback: PageController?,
    startDestinationPayLoad: String?,
    coponaListeners: CartControls,
) {
    // These writes run during composition, so they repeat on every recomposition of this host, not
    // just the first.
    sharedViewModel.handleDeeplinkParams(deeplinkRoute)
    if (deeplinkUrl != null) {
        sharedViewModel.sessionId = deeplinkUrl
    } else {
        sharedViewModel.sessionId = "main_page"
    }
    // Yields the "gender" value when the key exists (for example "f" from {"gender":"f"}),
    // otherwise null.
    val deeplinkGender: String? = if (deeplinkRoute.containsKey("gender")) {
        deeplinkRoute["gender"]
    } else {
        null
    }

    val composeNavigator = rememberNavigator()
    // Keyed only on the navigator, so Actions is rebuilt only when the navigator changes. Later
    // changes to webViewCallback, startDestination or coponaListeners are not picked up until
    // then.
    val navigationAction = remember(composeNavigator) {
        Actions(composeNavigator, webViewCallback, startDestination, coponaListeners)
    }

    NavHost(
        navigator = composeNavigator,
        initialRoute = startDestination
    ) {
        // Registers its routes in the same RouteBuilder scope as the scenes below, with the same
        // Actions and deeplink data.
        PlatformBuilder(
            navigationAction,
            sharedViewModel,
            deeplinkGender,
            deeplinkRoute,
            webViewCallback,
            startDestinationPayLoad
        )

        scene(route = Route.PdpRoute.route) { backStackEntry ->
            // Falls back to the deeplink's product id when the path argument is missing or still the raw placeholder
            val productId = backStackEntry.path<String>("productId")
                .takeIf { it != null && it != "{productId}" } ?: deeplinkRoute["productId"]
            // For example, a path id of "123" wins. With no usable path id and no deeplink
            // productId, the start destination's payload is used.
            val resolvedPayload = productId ?: startDestinationPayLoad
            PdpContentPage(navigationAction, sharedViewModel, resolvedPayload)
        }

        scene(route = Route.CartRoute.route) {
            CartContentPage(navigationAction, sharedViewModel)
        }

        scene(Route.CheckoutRoute.route) { backStackEntry ->
            val isBuyWithCod = backStackEntry.path<Boolean>("isBuyWithCod")
            CheckOutPage(navigationAction, sharedViewModel, isBuyWithCod)
        }

        scene(Route.GratificationRoute.route) {
            GratificationPage(navigationAction, sharedViewModel)
        }

        scene(Route.RatingReviewRoute.route){
            RatingReviewContentPage(navigationAction, sharedViewModel)
        }
        scene(Route.CustomerPhotoRoute.route){
            CustomerPhotoContentPage(navigationAction, sharedViewModel)
        }
        scene(Route.CustomerReviewDetailRoute.route){
            CustomerReviewDetailContentPage(navigationAction, sharedViewModel)
        }
        scene(Route.WriteReviewRoute.route){
            WriteReviewContentPage(navigationAction, sharedViewModel)
        }
        scene(Route.ReviewGratificationRoute.route){
            ReviewGratificationContentPage(navigationAction, sharedViewModel)
        }
    }
}

@Composable
fun SetNavigationGraph(
    deeplinkUrl: String?,
    webViewCallback: PageController?,
    sharedViewModel: SharedViewModel,
    startDestination: StartDestination? = null,
    coponaListeners: CartControls
) {
    // Resolved from Koin on each composition and only handed to the home branch.
    val configViewModel: ConfigViewModel = koinInject()

    // A non-null link takes the deeplink branch, even when parsing finds no route in it.
    if (deeplinkUrl != null) {
        // The web view scenes append the nFeed param to the url they load, so the link is parsed
        // as given.
        val deeplinkRouteData = parseDeeplink(deeplinkUrl, sharedViewModel.getRecommendationSources())
        // A link with no "route" entry leaves the host starting at the empty route "".
        val traceRoute = deeplinkRouteData["route"]
        // Set during composition, before the host is built, so the scenes see whether a deeplink
        // started the session.
        sharedViewModel.isInitialized = true
        NavigationHost(
            startDestination = traceRoute ?: "",
            deeplinkUrl = deeplinkUrl,
            deeplinkRoute = deeplinkRouteData,
            sharedViewModel = sharedViewModel,
            webViewCallback = webViewCallback,
            startDestinationPayLoad = startDestination?.destinationPayload,
            coponaListeners = coponaListeners
        )

    } else {
        // The home branch passes an empty parameter map, so no deeplink gender or product id is
        // available to the scenes.
        sharedViewModel.isInitialized = false
        HomeNavigationHost(
            deeplinkRoute = hashMapOf(),
            sharedViewModel = sharedViewModel,
            coponaWebViewCallback = webViewCallback,
            startDestination = startDestination,
            configViewModel = configViewModel,
            coponaListeners = coponaListeners
        )
    }
}
