/*
 * Turns a PagePerfEventData into a string map and resets its fields to defaults; toMap and reset
 * only delegate to the private helpers below.
 */
package com.dorririx.lib_buzz_imp.analytics.performance

import java.util.HashMap

/**
 * Convert the [PagePerfEventData] to Map
 */
internal fun  PagePerfEventData.toMap(): HashMap<String, String?> = buildMap()

/**
 * Reset the fields of [PagePerfEventData] to _default_ values
 */
internal  fun PagePerfEventData.reset() {
    clearFields()
}

private fun PagePerfEventData.clearFields() {
    // These values mirror the constructor defaults, so a reset instance holds the same values as a
    // newly built one.
    requestLatency = -1L
    responseLatency = -1L
    renderLatency = -1L
    noOfApiCall = -1
    error = null
}

private fun PagePerfEventData.buildMap(): HashMap<String, String?> {
    val map = HashMap<String, String?>()

    // Numbers become decimal text, so unset ones read "-1".
    map["requestLatency"] = requestLatency.toString()
    map["responseLatency"] = responseLatency.toString()
    map["renderLatency"] = renderLatency.toString()
    map["noOfApiCall"] = noOfApiCall.toString()
    // The error is stored as it is, so an unset error gives a null value under the "error" key.
    map["error"] = error

    return map
}
