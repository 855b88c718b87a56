/*
 * Navigation route patterns: each object's route holds the registered pattern with {name}
 * placeholders, and each buildRoute fills those placeholders to make a concrete path.
 */
package app.routes

sealed class Route(val route: String) {
    object CheckoutRoute : Route("checkout/{isBuyWithCod}") {
        /**
         * For example, buildRoute(true) gives "checkout/true", which fills the pattern's single
         * placeholder.
         */
        fun buildRoute(isBuyWithCod: Boolean) = "checkout/$isBuyWithCod"
    }


    object CartRoute : Route("cart")


    object GratificationRoute : Route("gratification/")

    object WebViewRoute : Route("webView/{url}") {
        fun buildRoute(url: String) = "webView/$url"
    }

    object HeaderWebViewRoute : Route("headerWebView/{webViewTitle}/{url}") {
        /**
         * The title comes first and then the url, matching the placeholder order in the pattern.
         */
        fun buildRoute(title: String, url: String) = "headerWebView/$title/$url"
    }

    object ReviewGratificationRoute : Route("reviewGratification/")

    object PdpRoute : Route("pdp/{productId}") {
        fun buildRoute(productId: String) = "pdp/$productId"
    }

    object RatingReviewRoute : Route("ratingReview")

    object CustomerPhotoRoute : Route("customerPhoto")

    object CustomerReviewDetailRoute : Route("customerReviewDetail")

    object WriteReviewRoute : Route("writeReview")
}
