package st

import io.ktor.http.Url
import app.routes.Route

/**
 * This function parse deeplink url into map.
 * @param deeplink deeplink url.
 * @param validHost list of valid hosts, the default hosts are used when null.
 * @return map.
 */
public fun parseDeeplink(deeplink: String, validHost: List<String>?): HashMap<String, String> {
    var deeplink = deeplink
    if (!hasHttpScheme(deeplink)) {
        deeplink = "https://$deeplink"
    }
    // A null list falls back to DeeplinkHosts.validHosts. An empty list is used as given, and
    // then isValidHost rejects every host, because any() over an empty list is false.
    val validHosts: List<String> = validHost?.toList() ?: DeeplinkHosts.validHosts.toList()
    return buildRouteMap(deeplink, validHosts)
}

/**
 * This function append param to the deeplink url.
 * @param deeplinkUrl deeplink url.
 * @return string.
 */
fun appendNFeedParam(deeplinkUrl: String): String {
    val builder = StringBuilder()
    builder.append(deeplinkUrl)
    builder.append(if ('?' in deeplinkUrl) "&" else "?")
    builder.append("nFeed")
    builder.append("=")
    builder.append("1")
    return builder.toString()
}

/**
 * This function extract the UTM params from the deeplink.
 * @param queryUrl deeplink url.
 * @param dataMap map the params are put into.
 */
private fun extractUtmParams(queryUrl: String?, dataMap: HashMap<String, String>) {
    // Only utm_medium, utm_source, utm_campaign and source are copied. Values stay percent-encoded
    // because they come from encodedQuery, and a later duplicate key overwrites an earlier one.
    if (queryUrl == null) return
    val parsedUrl: Url = Url(queryUrl)
    val encodedQuery: String = parsedUrl.encodedQuery
    if (encodedQuery.isEmpty()) return
    val pairs: List<String> = encodedQuery.split("&")
    pairs.forEach { pair ->
        val pairedValue: List<String> = pair.split("=")
        if (pairedValue.size < 2) return@forEach

        if(pairedValue[0] == "utm_medium"){
            dataMap["utm_medium"] = pairedValue[1]
        }

        if(pairedValue[0] == "utm_source"){
                dataMap["utm_source"] = pairedValue[1]
        }

        if(pairedValue[0] == "utm_campaign"){
                dataMap["utm_campaign"] = pairedValue[1]
        }

        if(pairedValue[0] == "source"){
            dataMap["source"] = pairedValue[1]
        }
    }

}

/**
 * This function build the route information intro map.
 * @param deeplinkUrl deeplink url.
 * @param validHosts list of valid hosts.
 * @return map.
 */
private fun buildRouteMap(deeplinkUrl: String, validHosts: List<String>): HashMap<String, String> {
    val deeplinkMap = HashMap<String, String>()
    val shortUrlPattern = Regex("\\w+\\.creatorlinks\\.example")
    val shortUrlPattern2 = Regex("\\w+\\.sellerpanel\\.example")

    // Handle invalid or empty deeplink URLs
    if (deeplinkUrl.isEmpty() || !isValidDeeplinkUrl(deeplinkUrl)) {
        // A badly formed link keeps its original text so the web view can still be given it.
        deeplinkMap["route"] = Route.WebViewRoute.route
        deeplinkMap["DeeplinkUrl"] = deeplinkUrl
        return deeplinkMap
    }

    val parsedUrl = Url(deeplinkUrl)
    val host = parsedUrl.host
    val path = parsedUrl.encodedPath

    // Handle invalid hosts
    if (host.isEmpty() || !isValidHost(host, validHosts)) {
        // A host not on the list gets the web view route with no DeeplinkUrl entry.
        deeplinkMap["route"] = Route.WebViewRoute.route
        return deeplinkMap
    }

    // Handle short URLs
    if (shortUrlPattern.matches(host) || shortUrlPattern2.matches(host)) {
        // Short-link hosts skip path parsing and UTM extraction, and the full URL goes to the web
        // view.
        putRouteDeeplink(deeplinkUrl, deeplinkMap)
        return deeplinkMap
    }

    // Parse paths and handle routes
    val paths = when {
        // encodedPath starts with "/", so the prefix is dropped before splitting.
        // "/native/products/42" gives [native, products, 42]. An empty path yields a single empty
        // segment, not an empty list.
        path.contains("/") -> path.removePrefix("/").split("/")
        else -> listOf(path)
    }

    // UTM keys are added after routing and never share a key with route or DeeplinkUrl.
    handlePathRoute(paths, deeplinkMap, deeplinkUrl)

    // Extract UTM parameters
    extractUtmParams(deeplinkUrl, deeplinkMap)

    return deeplinkMap
}

/**
 * This function handles the path route.
 * @param paths list of path.
 * @param deeplinkMap map.
 * @param deeplinkUrl deeplink url.
 */
private fun handlePathRoute(paths: List<String>, deeplinkMap: HashMap<String, String>, deeplinkUrl: String) {
    if (paths.isEmpty()) {
        deeplinkMap["route"] = Route.WebViewRoute.route
        deeplinkMap["DeeplinkUrl"] = deeplinkUrl
        return
    }

    // Only "native" paths can reach a native screen. "feed" and every other first segment open the
    // full URL in the web view.
    when (paths[0]) {
        "feed" -> {
            deeplinkMap["route"] = Route.WebViewRoute.route
            deeplinkMap["DeeplinkUrl"] = deeplinkUrl
        }
        "native" -> handleNativePath(paths, deeplinkMap, deeplinkUrl)
        else -> {
            deeplinkMap["route"] = Route.WebViewRoute.route
            deeplinkMap["DeeplinkUrl"] = deeplinkUrl
        }
    }
}

/**
 * This function handles the native path.
 * @param paths path list.
 * @param map map.
 * @param deeplinkUrl deeplink url.
 */
fun handleNativePath(paths: List<String>, map: HashMap<String, String>, deeplinkUrl : String) {
    // A second segment is needed to pick a screen, so "/native" alone falls back to the web view.
    if (paths.size <= 1) {
        map["route"] = Route.WebViewRoute.route
        map["DeeplinkUrl"] = deeplinkUrl
        return
    }

    when (paths[1]) {
        "products" -> {
            // The product id is the third segment, so "/native/products/42" gives productId 42.
            // Further segments are ignored.
            if (paths.size > 2) {
                map["route"] = Route.PdpRoute.route
                map["productId"] = paths[2]
            } else {
                map["route"] = Route.WebViewRoute.route
                map["DeeplinkUrl"] = deeplinkUrl
            }
        }
        "cart" -> {
            // The cart route carries no DeeplinkUrl or id.
            map["route"] = Route.CartRoute.route
        }
        else -> {
            map["route"] = Route.WebViewRoute.route
            map["DeeplinkUrl"] = deeplinkUrl
        }
    }
}

/**
 * This function checks and verifies that the deeplink url  has the proper scheme.
 * @param url deeplink url.
 * @return boolean.
 */
private fun hasHttpScheme(url: String): Boolean {
    return url.startsWith("http://") || url.startsWith("https://")
}

/**
 * This function check the host is valid or not.
 * @param host host url.
 * @param validHosts list of valid hosts.
 * @return boolean.
 */
private fun isValidHost(host: String, validHosts: List<String>): Boolean {
    // These four patterns do not depend on the list entry. Any one-label subdomain of them, such
    // as shop.clipmall.example, passes whenever the list is non-empty.
    val dorririxPattern = Regex("\\w+\\.clipmall\\.example")
    val shop101Pattern = Regex("\\w+\\.resellhub\\.example")
    val dorririxAlsariaPattern = Regex("\\w+\\.creatorlinks\\.example")
    val dash101Pattern = Regex("\\w+\\.sellerpanel\\.example")
    return validHosts.any {
        dorririxPattern.matches(host) ||
                shop101Pattern.matches(host) ||
                dorririxAlsariaPattern.matches(host) ||
                dash101Pattern.matches(host) ||
                hostMatchesEntry(host, it)
    }
}

/**
 * This function checks whether the host is the listed host or one of its subdomains.
 * @param host host url.
 * @param entry listed host, optionally starting with "*.".
 * @return boolean.
 */
private fun hostMatchesEntry(host: String, entry: String): Boolean {
    // "*." entries and plain entries match the same way: the domain itself or any subdomain,
    // case-insensitively. The leading dot stops xclipmall.example from matching clipmall.example.
    val domain = entry.removePrefix("*.")
    if (domain.isEmpty()) return false
    return host.equals(domain, ignoreCase = true) || host.endsWith(".$domain", ignoreCase = true)
}

/**
 * This function check the deeplink url format is valid or not.
 * @param url deeplink url.
 * @return boolean.
 */
private fun isValidDeeplinkUrl(url: String?): Boolean {
    if (url == null || url.isEmpty()) {
        return false
    }

    // Requires an http or https scheme and a dot followed by 2 to 7 lowercase letters (the shop's
    // own hosts, DeeplinkHosts, end in ".example"). matches() needs the whole string to fit, not
    // just a prefix.
    val allowedUrlPattern = Regex(
        "((http|https)://)(www.)?[a-zA-Z0-9@:%._\\+~#?&//=]{2,256}\\.[a-z]{2,7}\\b([-a-zA-Z0-9@:%._\\+~#?&//=]*)"
    )
    return allowedUrlPattern.matches(url)
}

/**
 * This function put route information into the map.
 * @param url deeplink url.
 * @param deeplinkMap map of the route information.
 */
private fun putRouteDeeplink(url : String, deeplinkMap : HashMap<String,String>) {
    // Writes the same entries as the other web view fallbacks.
    deeplinkMap["route"] = Route.WebViewRoute.route
    deeplinkMap["DeeplinkUrl"] = url
}
