/*
 * Turns a key function that takes an index and an item into one that takes only the index, and
 * looks up the item in items.
 */
package com.dorririx.lib_analytics_viewer_impl.ui

import com.dorririx.analytics_api.data.events.AnalyticsEntity

private class AnalyticsItemKeyLambda(
    private val key: Function2<@ParameterName(name = "index") Int, @ParameterName(name = "item") Any?, Any>,
    private val items: List<AnalyticsEntity>,
) : Function1<@ParameterName(name = "index") Int, Any> {
    /**
     * Throws for an out-of-range index before key is called.
     */
    override operator fun invoke(index: Int): Any = key.invoke(index, items[index])
}
