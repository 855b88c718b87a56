package com.shop.common.api

/**
 * The routes of the NavHostController navigation that Actions drives. The patterns match the
 * PreCompose routes in app.routes.Route where both have a page; each createRoute mirrors its
 * pattern and puts its arguments in as given.
 */
sealed class Screen(val route: String) {
    object HomeRoute : Screen("home")

    object CftsRoute : Screen("cfts")

    object CollectionRoute : Screen("collection/{collectionId}") {
        fun createRoute(collectionId: String) = "collection/$collectionId"
    }

    object ProductVideoFeedRoute : Screen("productVideoFeed/{productId}") {
        fun createRoute(productId: String) = "productVideoFeed/$productId"
    }

    object PdpRoute : Screen("pdp/{productId}") {
        fun createRoute(productId: String) = "pdp/$productId"
    }

    object CartRoute : Screen("cart")

    object CheckOutRoute : Screen("checkout/{isBuyWithCod}") {
        fun createRoute(isBuyWithCod: Boolean) = "checkout/$isBuyWithCod"
    }

    object GratificationRoute : Screen("gratification/")

    object RatingReviewRoute : Screen("ratingReview")

    object CustomerPhotoRoute : Screen("customerPhoto")

    object CustomerReviewDetailRoute : Screen("customerReviewDetail")

    object WriteReviewRoute : Screen("writeReview")

    object ReviewGratificationRoute : Screen("reviewGratification/")

    object WebViewRoute : Screen("webView/{url}") {
        fun createRoute(url: String) = "webView/$url"
    }

    object HeaderWebViewRoute : Screen("headerWebView/{webViewTitle}/{url}") {
        fun createRoute(title: String, url: String) = "headerWebView/$title/$url"
    }
}
