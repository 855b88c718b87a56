/*
 * Builds an HTTP Basic Authorization header from the API user and either the debug or the release
 * password.
 */
package com.shop.common.api

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

object EngagementScope {
    @OptIn(ExperimentalEncodingApi::class)
    private fun basicAuth(debugMode: Boolean): String {
        val value = if (debugMode) ApiCredentials.clientId else ApiCredentials.clientSecret
        // Base64-encodes "user:password", taking clientId when debugMode is true and clientSecret
        // otherwise.
        return "Basic " + Base64.encode("${ApiCredentials.userId}:$value".encodeToByteArray()).trim()
    }

    fun authorizationHeaders(debugMode: Boolean): Map<String, String> {
        val result: MutableMap<String, String> = mutableMapOf()
        result["Authorization"] = basicAuth(debugMode)
        return result
    }
}
