package deeplink

import android.util.Patterns
import android.webkit.URLUtil
import androidx.collection.ArrayMap
import java.net.URI

private fun parseDeeplink(deeplinkUrl: String): ArrayMap<String, String> {
    val deeplinkUrlForWeb = ArrayMap<String, String>()
    // Empty input and anything Patterns.WEB_URL rejects both route to "web".
    if (deeplinkUrl.isEmpty() || !deeplinkUrl.isWebUrl()) {
        deeplinkUrlForWeb.put("route", "web")
    } else {
        val uri = URI(deeplinkUrl)
        routeNativePath(uri.path.replaceFirst("/", "").split("/"), deeplinkUrlForWeb)
    }
    return deeplinkUrlForWeb
}

fun String.isWebUrl(): Boolean {
    return Patterns.WEB_URL.matcher(this).matches()
}

/**
 * Only a second segment of "products" or "cart" routes to "native".
 */
private fun routeBySegment(pathSegments: List<String>, map: ArrayMap<String, String>) {
    if (pathSegments.size > 1)
        when (pathSegments[1]) {
            "products", "cart" -> map.put("route", "native")
            else -> map.put("route", "web")
        }
    else map.put("route", "web")
}

private fun routeNativePath(pathSegments: List<String>, map: ArrayMap<String, String>) {
    // A first segment other than "native" routes to "web".
    if (pathSegments[0] == "native") routeBySegment(pathSegments, map)
    else map.put("route", "web")
}

fun resolveRoute(deeplink: String): ArrayMap<String, String> {
    return parseDeeplink(if (!URLUtil.isNetworkUrl(deeplink)) "https://$deeplink" else deeplink)
}
