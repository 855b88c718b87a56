package com.dorririx.core.util

import com.dorririx.common.network.AppInfo

/**
 * Query parameters the app adds to its own web links.
 */
object AppUrls {
    /** Name and value of the query parameter that tells a page the app's version code. */
    val APP_VERSION_PARAM: Pair<String, String>
        get() = Pair("app_version", AppInfo.getInstance().versionCode.toString())
}
