/*
 * Declares the one callback a logger implements for each HTTP exchange. It receives the URL parts,
 * the method, the headers and bodies of both sides, the request and response times, the protocol,
 * the status code and the quickClientEnabled flag.
 */
package com.dorririx.core_networking

interface NetworkLogger {
    // Logs a request/response pair
    fun logExchange(
        scheme: String,
        host: String?,
        segments: List<String>,
        queryParams: Map<String, String>?,
        method: String,
        requestHeaders: Map<String, String>,
        requestBody: Any?,
        requestTime: Long,
        responseHeaders: Map<String, String>,
        responseBody: Any?,
        responseTime: Long,
        protocol: String?,
        statusCode: Int?,
        quickClientEnabled: Boolean
    )
}
