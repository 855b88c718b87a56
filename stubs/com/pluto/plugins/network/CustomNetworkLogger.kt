// Stands in for the Pluto debug tool's network plugin (its custom network logging API), which
// Maven Central does not serve. Pluto shows the logged calls on its in-app debug screen; this
// build has no such screen, so a logged call is not kept anywhere.
package com.pluto.plugins.network

enum class RequestMethod { GET, POST, PUT, PATCH, DELETE }

enum class BodyMediaType { TEXT }

enum class BodyMediaSubType { JSON }

data class CustomBody(val body: String, val mediaType: BodyMediaType, val mediaSubtype: BodyMediaSubType)

data class CustomRequest(
    val url: String,
    val method: RequestMethod,
    val body: CustomBody?,
    val headers: Map<String, String>,
    val sentTimestamp: Long,
    val isCustom: Boolean,
)

data class CustomResponse(
    val code: Int,
    val body: CustomBody?,
    val headers: Map<String, String>,
    val sentTimestamp: Long,
    val receiveTimestamp: Long,
    val isCustom: Boolean,
)

object CustomNetworkLogger {
    fun log(request: CustomRequest, response: CustomResponse) {}
}
