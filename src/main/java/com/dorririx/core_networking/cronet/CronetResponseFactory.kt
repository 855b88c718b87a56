package com.dorririx.core_networking.cronet

import io.ktor.client.request.HttpResponseData
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.OutgoingContent
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import java.nio.ByteBuffer
import kotlin.coroutines.CoroutineContext
import org.chromium.net.UploadDataProvider
import org.chromium.net.UploadDataSink
import org.chromium.net.UrlResponseInfo

/**
 * Turns Cronet's response info and body into Ktor's response data, and Ktor's request body into a
 * Cronet upload.
 */
internal object CronetResponseFactory {

    fun createResponseData(
        responseInfo: UrlResponseInfo,
        requestTime: GMTDate,
        callContext: CoroutineContext,
        body: ByteArray = ByteArray(0)
    ): HttpResponseData {
        val headers = HeadersBuilder().apply {
            responseInfo.allHeadersAsList.forEach { append(it.key, it.value) }
        }.build()
        val status = HttpStatusCode(responseInfo.httpStatusCode, responseInfo.httpStatusText.orEmpty())
        val version = when (responseInfo.negotiatedProtocol) {
            "h2" -> HttpProtocolVersion.HTTP_2_0
            "h3", "quic/1+spdy/3", "h3-29" -> HttpProtocolVersion.QUIC
            "http/1.0" -> HttpProtocolVersion.HTTP_1_0
            else -> HttpProtocolVersion.HTTP_1_1
        }
        return HttpResponseData(status, requestTime, headers, version, ByteReadChannel(body), callContext)
    }

    /**
     * Only bodies held as bytes are uploaded; any other body gives null.
     */
    fun createUploadDataProvider(body: OutgoingContent): UploadDataProvider? {
        val bytes = (body as? OutgoingContent.ByteArrayContent)?.bytes() ?: return null
        return object : UploadDataProvider() {
            private var position = 0

            override fun getLength(): Long = bytes.size.toLong()

            override fun read(uploadDataSink: UploadDataSink, byteBuffer: ByteBuffer) {
                val count = minOf(byteBuffer.remaining(), bytes.size - position)
                byteBuffer.put(bytes, position, count)
                position += count
                uploadDataSink.onReadSucceeded(false)
            }

            override fun rewind(uploadDataSink: UploadDataSink) {
                position = 0
                uploadDataSink.onRewindSucceeded()
            }
        }
    }
}
