/*
 * Function from list index to content type that gives null for every index.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

import com.dorririx.analytics_api.data.events.AnalyticsEntity

private class AnalyticsItemTypeLambda(
    private val items: List<AnalyticsEntity>,
) : Function1<@ParameterName(name = "index") Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        // The lookup still throws IndexOutOfBoundsException for an out-of-range index.
        items[index]
        return null
    }
}
