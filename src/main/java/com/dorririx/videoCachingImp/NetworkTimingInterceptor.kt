/*
 * Times each OkHttp call and collects the URL, headers, latency, status message, body length and
 * any error into an HttpLoggingModel. The model is built in a finally block, so it is built
 * whether the call returns or throws. A thrown exception is rethrown unchanged after its message
 * is captured.
 */
package com.dorririx.videoCachingImp

import android.util.ArrayMap
import app.video.log.HttpLoggingModel
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

class NetworkTimingInterceptor : Interceptor {

    private fun headersToMap(headers: Headers?): Map<String, String> {
        val headersMap = ArrayMap<String, String>()

        if (headers == null) return headersMap

        for (i in 0 until headers.size) {
            val key = headers.name(i)
            // A header name that appears more than once keeps one entry, holding the last value
            // for that name.
            headersMap[key] = headers[key].toString()
        }

        return headersMap
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var responseHeaders: Headers? = null
        var responseError: String? = null

        // Stays 0 when no response or body arrives. A body of unknown length reports -1.
        var contentLength: Long = 0
        var statusMessage: String? = null
        val startTime = System.nanoTime()
        var response: Response? = null

        try {
            response = chain.proceed(request)
        } catch (e: Exception) {
            responseError = e.message
            throw e
        } finally {
            val endTime = System.nanoTime()
            val latency = TimeUnit.NANOSECONDS.toMillis(endTime - startTime)
            if (response != null) {
                responseHeaders = response.headers
                val body = response.body
                statusMessage = response.message
                if (body != null) {
                    contentLength = body.contentLength()
                }
            }
            HttpLoggingModel(
                request.url.toString(),
                headersToMap(request.headers),
                responseError,
                latency,
                statusMessage,
                contentLength,
                headersToMap(responseHeaders),
            )
        }
        // Reached only when proceed returned, because a throw leaves through the rethrow, so
        // response is set here.
        return response!!
    }
}
