/*
 * Serializable holder for three latencies, an API call count and an optional error; numbers
 * default to -1, error to null.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import kotlinx.serialization.Serializable

@Serializable
 internal class PagePerfEventData(
    var requestLatency : Long = -1,
    var responseLatency : Long = -1,
    var renderLatency : Long = -1,
    var noOfApiCall : Int = -1,
    var error : String? = null
)
