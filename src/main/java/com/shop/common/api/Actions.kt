/*
 * Turns screen and deep-link requests into navigation on one NavHostController, exposing each
 * action as a function-valued property so callers can pass it on as a plain lambda. Most
 * properties build a route from Screen and call navigate or popBackStack, while the web-view
 * actions first URL-encode the target through openWebView or openHeaderWebView. openScreen picks a
 * destination from the "route" value of a deep-link map, and login checks and host-container
 * closing go to HostListeners. Each lambda reads navController when it is invoked, so it acts on
 * the current back stack, not on the stack at construction.
 */
package com.shop.common.api

import androidx.collection.ArrayMap
import androidx.navigation.NavHostController
import host.HostListeners
import host.WebViewCallback
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class Actions(
    navController: NavHostController,
    webViewCallback: WebViewCallback?,
    startRouteDestination: String?,
    coponaListeners: HostListeners
) {

    val openCollection = { collectionId: String ->
        navController.navigate(Screen.CollectionRoute.createRoute(collectionId))
    }

    val openCfts = {
        navController.navigate(Screen.CftsRoute.route)
    }

    /**
     * Pops the start destination and everything above it before pushing Home, so Home ends up as
     * the only entry and Back from it leaves the graph.
     */
    val openHome = {
        navController.navigate(Screen.HomeRoute.route) {
            popUpTo(navController.graph.startDestinationId) {
                inclusive = true
            }
        }
    } as () -> Unit

    val openVideoFeed = { productId: String ->
        navController.navigate(Screen.ProductVideoFeedRoute.createRoute(productId))
    }
    val navigateBack: () -> Unit = {
        navController.popBackStack()
    }

    val openGratification = {
        navController.navigate(Screen.GratificationRoute.route)
    } as () -> Unit

    val openCoponaHeaderWebView = { title: String, url: String ->
        openHeaderWebView(navController, title, url)
    } as (String, String) -> Unit

    val openCoponaWebView = { url: String ->
        openWebView(navController, url)
    } as (String) -> Unit

    /**
     * Calls the cart callback before navigating, and skips it when no WebViewCallback was
     * supplied.
     */
    val openGlanceCartWebView = { url: String ->
        webViewCallback?.onCartWebViewOpen()
        openWebView(navController, url)

    } as (String) -> Unit

    /**
     * On an empty back stack there is nothing to pop, so Home is pushed instead. Otherwise the top
     * entry is removed.
     */
    val onBackPress = {
        if (navController.currentBackStack.value.isEmpty()) {
            navController.navigate(Screen.HomeRoute.route);
        } else {
            navController.popBackStack()
        }
    } as () -> Unit

    val openPdp = { productId: String, url: String ->
        if (useWebView) {
            openWebView(navController, url)
        } else {
            navController.navigate(Screen.PdpRoute.createRoute(productId))
        }
    } as (String, String) -> Unit

    val openPdpPage = { productId: String ->
        navController.navigate(Screen.PdpRoute.createRoute(productId))
    }

    val openCart = { url: String ->
        if (useWebView) {
            openWebView(navController, url)
        } else {
            navController.navigate(Screen.CartRoute.route)
        }
    } as (String) -> Unit

    val openCheckOut = { isProductAvailable: Boolean ->
        navController.navigate(Screen.CheckOutRoute.createRoute(isProductAvailable))
    } as (Boolean) -> Unit

    private var useWebView: Boolean = false

    val openRatingReview = {
        navController.navigate(Screen.RatingReviewRoute.route)
    } as () -> Unit

    val openCustomerPhoto = {
        navController.navigate(Screen.CustomerPhotoRoute.route)
    } as () -> Unit

    val openCustomerReviewDetail = {
        navController.navigate(Screen.CustomerReviewDetailRoute.route)
    } as () -> Unit

    /**
     * The false argument keeps the Home entry and removes only the entries above it. If Home is
     * not on the stack, nothing is popped.
     */
    val popUpToHome = {
        navController.popBackStack(Screen.HomeRoute.route, false)
    } as () -> Unit

    val popUpToPdp = {
        navController.popBackStack(Screen.PdpRoute.route, false)
    } as () -> Unit

    val openWriteReview = {
        navController.navigate(Screen.WriteReviewRoute.route)
    } as () -> Unit

    val openReviewGratification = {
        navController.navigate(Screen.ReviewGratificationRoute.route)
    } as () -> Unit

    val shouldCloseHostContainer = { currentContainer: String ->
        shouldCloseHostContainer(currentContainer, navController)
    } as (String) -> Boolean


    /**
     * Only the "route" key chooses the branch. Any value that matches no listed Screen route,
     * including a missing key, falls through to the plain web view with the raw deep-link URL.
     */
    val openScreen = { deepLinkUrl: String, deeplinkRoute: ArrayMap<String, String> ->
        val route = deeplinkRoute["route"]

        when (route) {
            Screen.WebViewRoute.route -> {
                // Handle WebViewRoute
                openWebView(navController, deepLinkUrl)
            }

            Screen.HeaderWebViewRoute.route -> {
                // Handle HeaderWebViewRoute
                openHeaderWebView(navController, "", deepLinkUrl)
            }

            // A missing "collectionId" key gives "0", but a key mapped to null gives "". For
            // example, {route: collection} opens collection "0", while {route: collection,
            // collectionId: null} opens "".
            Screen.CollectionRoute.route -> {
                // Handle CollectionRoute
                val collectionId = if (deeplinkRoute.containsKey("collectionId")) {
                    deeplinkRoute["collectionId"] ?: ""
                } else {
                    "0"
                }
                navController.navigate(Screen.CollectionRoute.createRoute(collectionId))
            }

            Screen.CftsRoute.route -> {
                // Handle CftsRoute
                navController.navigate(Screen.CftsRoute.route)
            }

            // Unlike openHome, this pushes Home without clearing the back stack, so Back returns
            // to the screen that handled the deep link.
            Screen.HomeRoute.route -> {
                // Handle HomeRoute
                navController.navigate(Screen.HomeRoute.route)
            }

            // Follows the same "0"/"" defaulting as the collection branch, this time for
            // "productId".
            Screen.ProductVideoFeedRoute.route -> {
                // Handle ProductVideoFeed
                val productId = if (deeplinkRoute.containsKey("productId")) {
                    deeplinkRoute["productId"] ?: ""
                } else {
                    "0"
                }
                navController.navigate(Screen.ProductVideoFeedRoute.createRoute(productId))
            }

            Screen.PdpRoute.route -> {
                // Handle PdpRoute
                val productId = if (deeplinkRoute.containsKey("productId")) {
                    deeplinkRoute["productId"] ?: ""
                } else {
                    "0"
                }
                navController.navigate(Screen.PdpRoute.createRoute(productId))
            }

            Screen.CartRoute.route -> {
                // Handle CartRoute
                navController.navigate(Screen.CartRoute.route)
            }

            else -> {
                // Handle other routes by opening a WebViewRoute with the deep link url
                openWebView(navController, deepLinkUrl)
            }
        }
    } as (String, ArrayMap<String, String>) -> Unit

    val checkLoginRequired = {
        coponaListeners.checkLoginRequired()
    } as () -> Unit

    /**
     * Clears the back stack the same way openHome does, so Gratification is left as the only
     * entry.
     */
    val openGratificationSingle = {
        navController.navigate(Screen.GratificationRoute.route) {
            popUpTo(navController.graph.startDestinationId) {
                inclusive = true
            }
        }
    } as () -> Unit

    val closeHostContainer = { truthValue: Boolean ->
        coponaListeners.closeHostContainer(truthValue)
    } as (Boolean) -> Unit


    private fun openHeaderWebView(navController: NavHostController, title: String, url: String) {
        val encodedUrl = URLEncoder.encode(url, StandardCharsets.UTF_8.name())

        navController.navigate(Screen.HeaderWebViewRoute.createRoute(title, encodedUrl))

    }

    private fun openWebView(navController: NavHostController, url: String) {
        val encodedUrl = URLEncoder.encode(url, StandardCharsets.UTF_8.name())
        navController.navigate(Screen.WebViewRoute.createRoute(encodedUrl))
    }

    // True when the back stack holds exactly two entries and one of them is currentContainer or has no route
    private fun shouldCloseHostContainer(currentContainer: String, navController: NavHostController): Boolean {
        val backStackEntries = navController.currentBackStack.value

        // The check applies only to a stack of exactly two entries. With one or three or more
        // entries, the result is false without inspecting any route.
        if (backStackEntries.size == 2) {
            backStackEntries.forEach { entry ->
                if (entry.destination.route == currentContainer || entry.destination.route == null) {
                    // forEach is inline, so this return leaves shouldCloseHostContainer itself,
                    // and the first matching entry decides the result.
                    return true
                }
            }
        }
        return false
    }

}
