package com.dorririx.core.util

import android.net.Uri
import com.dorririx.common.network.AppInfo

/**
 * Query parameters the app adds to its own web links.
 */
object AppUrls {
    /** Name and value of the query parameter that tells a page the app's version code. */
    val APP_VERSION_PARAM: Pair<String, String>
        get() = Pair("app_version", AppInfo.getInstance().versionCode.toString())

    /**
     * The URL with [version] as its API version, the first path segment (as in "/v2/discover/home");
     * a path that already starts with an API version ("v1", "v2-web", ...) is left as it is.
     */
    private val API_VERSION = Regex("v[0-9]+(-web)?")

    @JvmStatic
    fun appendVersion(url: String, version: String): String {
        val uri = Uri.parse(url)
        val segments = uri.pathSegments
        if (segments.isNotEmpty() && API_VERSION.matches(segments[0])) return url
        val builder = uri.buildUpon().path(null).appendPath(version)
        segments.forEach { builder.appendPath(it) }
        return builder.build().toString()
    }
}
