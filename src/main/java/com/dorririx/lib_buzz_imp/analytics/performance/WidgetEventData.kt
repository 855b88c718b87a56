/*
 * Serializable holder for one widget render measurement; renderLatency -1 means unset.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import kotlinx.serialization.Serializable

@Serializable
class WidgetEventData(
    var renderLatency: Long = -1,
    var mediaType: String? = null,
    var id: String? = null
) {
}
