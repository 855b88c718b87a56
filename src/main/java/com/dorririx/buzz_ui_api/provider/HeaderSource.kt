/*
 * Suspending supplier of a string-to-string header map, fetched on demand.
 */
package com.dorririx.buzz_ui_api.provider

interface HeaderSource {
    suspend fun fetchHeaders(): Map<String, String>
}
