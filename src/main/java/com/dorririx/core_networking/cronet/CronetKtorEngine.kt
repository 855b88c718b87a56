/*
 * Runs each Ktor request as a Cronet UrlRequest and suspends until Cronet reports an outcome. The
 * request is built from Ktor's request data and driven by a callback on a cached thread pool,
 * which also backs the engine's dispatcher. Response bytes are appended to an in-memory stream
 * read by read. The coroutine resumes with a full response, with a response carrying no body when
 * a redirect is not followed, or with an exception. Cancelling the coroutine cancels the request.
 */
package com.dorririx.core_networking.cronet

import android.content.Context
import io.ktor.client.engine.HttpClientEngineBase
import io.ktor.client.engine.callContext
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.HttpHeaders
import io.ktor.util.date.GMTDate
import io.ktor.util.flattenForEach
import io.ktor.util.InternalAPI
import common.util.isNetworkAvailable
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.channels.Channels
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import org.chromium.net.CronetEngine
import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo

class CronetKtorEngine(val context: Context?, val cronetEngine: CronetEngine, override val config: CronetEngineConfig = CronetEngineConfig()) : HttpClientEngineBase("brown-netwon.cronet") {

    /**
     * One lazily created pool serves the dispatcher, every Cronet callback and the upload
     * provider.
     */
    private val executor by lazy {
        Executors.newCachedThreadPool()
    }

    override val dispatcher: CoroutineDispatcher by lazy {
        executor.asCoroutineDispatcher()
    }

    @OptIn(InternalAPI::class)
    override suspend fun execute(data: HttpRequestData): HttpResponseData {
        return performHttpRequest(callContext(), data)
    }



    private suspend fun performHttpRequest(callContext: CoroutineContext, httpRequestData: HttpRequestData): HttpResponseData{
        return suspendCancellableCoroutine { continuation ->
            val requestTime = GMTDate()
            // The stream and channel are created per call, so concurrent requests never share body
            // storage.
            val bodyStream = ByteArrayOutputStream()
            val channel = Channels.newChannel(bodyStream)

            val callback =  object : UrlRequest.Callback() {

                override fun onFailed(
                    urlRequest: UrlRequest?,
                    responseInfo: UrlResponseInfo?,
                    cronetError: CronetException?
                ) {
                    // Without a Cronet error, tell an offline device apart from other failures
                    val error =  cronetError ?:
                        if (context?.isNetworkAvailable() == true) {
                            OtherQuicException()
                        } else { OfflineQuicException() }

                    continuation.resumeWithException(error)
                }

                override fun onRedirectReceived(
                    urlRequest: UrlRequest,
                    responseInfo: UrlResponseInfo,
                    newUrl: String
                ) {
                    // With redirects off, the redirect response itself becomes the result;
                    // cancelling stops Cronet from reaching onSucceeded or onFailed, so the
                    // continuation resumes only here.
                    if (config.isRedirectsEnabled) {
                        urlRequest.followRedirect()
                    } else {
                        urlRequest.cancel()
                        continuation.resume(CronetResponseFactory.createResponseData(responseInfo, requestTime, callContext))
                    }
                }

                override fun onReadCompleted(
                    urlRequest: UrlRequest,
                    responseInfo: UrlResponseInfo,
                    readBuffer: ByteBuffer
                ) {
                    // Cronet leaves the position just past the bytes it wrote; flip sets the limit
                    // there and the position to zero, so after 4096 bytes arrive the channel
                    // copies exactly 4096.
                    readBuffer.flip()
                    channel.write(readBuffer)
                    // The same buffer is cleared and read into again, looping until Cronet calls
                    // onSucceeded.
                    readBuffer.clear()
                    urlRequest.read(readBuffer)
                }

                override fun onResponseStarted(
                    urlRequest: UrlRequest,
                    responseInfo: UrlResponseInfo
                ) {
                    // A single direct buffer, 102400 bytes by default, is allocated per response
                    // and reused for every read.
                    urlRequest.read(ByteBuffer.allocateDirect(config.bufferSize))
                }

                override fun onSucceeded(urlRequest: UrlRequest, responseInfo: UrlResponseInfo) {
                    // The body is passed on only here, once every read has been appended to the
                    // stream.
                    return continuation.resume(
                        CronetResponseFactory.createResponseData(responseInfo, requestTime, callContext, bodyStream.toByteArray())
                    )
                }

            }

            // Callbacks run on the shared executor, not on the calling coroutine's thread.
            val builder = cronetEngine.newUrlRequestBuilder(
                httpRequestData.url.toString(),
                callback,
                executor
            )

            builder.setHttpMethod(httpRequestData.method.value)
            // A header with several values is added once per value under the same name.
            httpRequestData.headers.flattenForEach { headerKey, headerValue ->
                builder.addHeader(headerKey, headerValue)
            }

            val uploadDataProvider = CronetResponseFactory.createUploadDataProvider(httpRequestData.body)
            // When no provider is returned, the request is sent without a body.
            uploadDataProvider?.let {
                builder.setUploadDataProvider(uploadDataProvider, executor)
            }

            // Bodies are always sent as JSON
            if (httpRequestData.body.contentLength!=null) {
                builder.addHeader(HttpHeaders.ContentType, "application/json")
            }

            val request = builder.build()
            request.start()

            // If the coroutine is already cancelled, kotlinx.coroutines runs this handler at once,
            // so the started request is still cancelled.
            continuation.invokeOnCancellation { request.cancel() }
        }
    }
}
