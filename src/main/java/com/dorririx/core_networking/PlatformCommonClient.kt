/*
 * Builds one Ktor HttpClient on first access by handing a configuration block to
 * HttpClientProvider.createClient. The block installs logging when enabled and always installs
 * JSON content negotiation. It also installs gzip content encoding when the provider reports
 * compression enabled.
 */
package com.dorririx.core_networking

import io.ktor.client.HttpClient
import io.ktor.client.plugins.compression.ContentEncoding
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import logging.AppLogger
import app.network.NetworkClientProvider
import app.state2.PlatformInfo

class PlatformCommonClient(

    val httpClientProvider: HttpClientProvider,
    val networkConfigProvider: NetworkClientProvider?,
    val networkLogger: NetworkLogger?,
    private val enableLogging: Boolean
) {
    val isLoggingEnabled : Boolean get() = enableLogging

    val httpClient : HttpClient by lazy {
        httpClientProvider.createClient {
            if(isLoggingEnabled) {
                it.install(Logging) {
                    // ALL logs headers and bodies of every request and response.
                    level = LogLevel.ALL
                    logger = object : Logger {
                        override fun log(message: String) {
                            // prepareMessage hands the message back as it came, so the log line is
                            // Ktor's text with a prefix.
                            val formattedMessage = prepareMessage(platform = PlatformInfo(), message = message)
                            AppLogger.log("NetworkClientNew $formattedMessage")
                        }
                    }
                }

            }

            it.install(ContentNegotiation) {
                // ignoreUnknownKeys lets responses carry fields that T lacks; isLenient accepts
                // relaxed JSON such as unquoted strings.
                json(Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                })
            }

            if(httpClientProvider.isCompressionEnabled) {
                it.install(ContentEncoding) {
                    AppLogger.log("NetworkClientNew Gzip ContentEncoding")
                    gzip()
                }
            }

        }
    }

    private fun prepareMessage(platform: PlatformInfo, message:String) : String {
        platform.platform
        return message
    }

    companion object

}
