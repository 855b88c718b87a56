/*
 * Pairs a typed response body with its headers as name-value strings.
 */
package app.network

data class NetworkResponse<T>(
    val responseBody: T,
    val headers: Map<String, String>
)
