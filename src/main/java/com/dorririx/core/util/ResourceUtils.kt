package com.dorririx.core.util

import android.content.ContentResolver
import com.dorririx.common.utils.FragmentUtils

/** Turns the app's resources into the strings models carry. */
object ResourceUtils {

    /**
     * A string resource gives its text; any other resource (a drawable used as a thumbnail) gives
     * its android.resource:// uri, which image loaders take like a url.
     */
    @JvmStatic
    fun resIdToString(resId: Int): String {
        val context = FragmentUtils.appContext
        val resources = context.resources
        return if (resources.getResourceTypeName(resId) == "string") {
            resources.getString(resId)
        } else {
            "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$resId"
        }
    }
}
