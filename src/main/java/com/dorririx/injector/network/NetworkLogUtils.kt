/*
 * Converts raw request data into the Pluto network plugin's types for NetworkLoggerBridge.
 */
package com.dorririx.injector.network

import com.pluto.plugins.network.CustomBody
import com.pluto.plugins.network.BodyMediaSubType
import com.pluto.plugins.network.BodyMediaType
import com.pluto.plugins.network.RequestMethod
import java.net.URLDecoder

object NetworkLogUtils {

    /**
     * Decodes percent escapes and turns "+" into spaces, so "a%20b+c" becomes "a b c"; a malformed
     * escape throws IllegalArgumentException.
     */
    fun decodeUrl(url: String): String = URLDecoder.decode(url, "utf-8")

    /**
     * Every body, even null, which becomes "null", is labelled as JSON text.
     */
    fun toRequestBody(body: Any?) = CustomBody(body.toString(), BodyMediaType.TEXT, BodyMediaSubType.JSON)

    fun withProtocolHeader(headers: Map<String, String>, protocol: String?): Map<String, String> =
        headers.toMutableMap().apply {
            protocol?.let { put("protocol", it) }
        }

    /**
     * Verbs outside the five listed, such as HEAD, fall back to GET.
     */
    fun toRequestMethod(method: String) = when(method) {
        "GET" -> RequestMethod.GET
        "PUT" -> RequestMethod.PUT
        "POST" -> RequestMethod.POST
        "PATCH" -> RequestMethod.PATCH
        "DELETE" -> RequestMethod.DELETE
        else -> RequestMethod.GET
    }
}
