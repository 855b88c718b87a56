/*
 * Registers two web-view scenes on a navigation route builder. Each resolves a page url, runs it
 * through appendNFeedParam and renders a page with the shared actions, view model and controller.
 * The header scene also takes a start payload and a title.
 */
package com.shop.navigation

import app.routes.Route
import com.shop.common.api.actions.Actions
import com.shop.common.api.shared.SharedViewModel
import com.shop.web_view.ui.WebViewContentPage
import com.shop.web_view.ui.WebViewHeaderPage
import st.appendNFeedParam
import moe.tlaster.precompose.navigation.BackStackEntry
import moe.tlaster.precompose.navigation.RouteBuilder
import moe.tlaster.precompose.navigation.path
import shoptab.PageController

/**
 * As a receiver lambda, it is called on a RouteBuilder with six arguments in declared order, and
 * each call adds both scenes.
 */
val PlatformBuilder: RouteBuilder.(Actions, SharedViewModel, String?, HashMap<String, String>, PageController?, String?) -> Unit =
    { actions: Actions, sharedViewModel: SharedViewModel, route: String?, deeplinkRoute: HashMap<String, String>, webViewCallback: PageController?, startDestinationPayLoad: String? ->
        scene(route = Route.WebViewRoute.route) { backStackEntry: BackStackEntry ->
            // A deeplink starts the graph on the route itself, whose url is the raw placeholder
            val webViewPageUrl: String? =
                backStackEntry.path<String>("url").takeIf { it != "{url}" } ?: deeplinkRoute["DeeplinkUrl"]
            // If neither the path nor the DeeplinkUrl entry yields a url, an empty string reaches
            // appendNFeedParam.
            WebViewContentPage(
                actions = actions,
                url = appendNFeedParam(webViewPageUrl.orEmpty()),
                controller = webViewCallback,
                sharedViewModel = sharedViewModel,
            )
        }

        scene(route = Route.HeaderWebViewRoute.route) { backStackEntry: BackStackEntry ->

            // An explicit start payload wins over the route's url and the deeplink fallback
            val webViewPageUrl: String? =
                startDestinationPayLoad
                    ?: (backStackEntry.path<String>("url").takeIf { it != "{url}" } ?: deeplinkRoute["DeeplinkUrl"])

            // The title always comes from the webViewTitle path segment, whichever source supplied
            // the url.
            WebViewHeaderPage(
                headerTitle = backStackEntry.path<String>("webViewTitle"),
                actions = actions,
                url = appendNFeedParam(webViewPageUrl.orEmpty()),
                controller = webViewCallback,
                sharedViewModel = sharedViewModel,
            )
        }
    }
