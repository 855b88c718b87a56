/*
 * Builds Ktor HTTP clients. It uses the Cronet engine from the dependency holder when one is
 * supplied, and OkHttp otherwise. Building a Cronet client sets isCronetActive to true and
 * isCompressionEnabled to false, so both values only reflect earlier createClient calls.
 */
package com.dorririx.core_networking

import logging.AppLogger
import com.dorririx.core_networking.cronet.CronetKtorEngine
import com.dorririx.core_networking.di.NetworkComponentHolder
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp

internal class KtorClientProvider : HttpClientProvider {
private val tag = "NetworkClientNew"


    private var cronetActive = false
    private var httpFallback = true
    override val isCronetActive: Boolean
        get() = cronetActive
    override fun createClient(config: HttpClientConfig<*>.() -> Unit): HttpClient {
        val engine = NetworkComponentHolder.dependencies?.invoke()?.cronetEngine
        val application = NetworkComponentHolder.dependencies?.invoke()?.application
        return if (engine != null) {
            AppLogger.log("$tag initialising Ktor with Cronet")
            // Neither flag is ever reset, so a later OkHttp client leaves them in the Cronet
            // state.
            httpFallback = false
            cronetActive = true
            HttpClient(CronetKtorEngine(application, engine), config)
        } else {
            AppLogger.log("$tag initialising Ktor with Http")
            HttpClient(OkHttp, config)
        }
    }

    /**
     * Defaults to true, and stays true until a Cronet client is built.
     */
    override val isCompressionEnabled: Boolean
        get() = httpFallback
}
