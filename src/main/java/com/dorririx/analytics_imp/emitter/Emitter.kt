/*
 * Uploads stored analytics events to an HTTPS endpoint one batch at a time, deleting each batch
 * only after the server accepts it. uploadBatches holds a mutex, pulls a batch from the event
 * store, hands it to sendEventToServer, and then deletes it or stops. sendEventToServer turns the
 * batch into a JSON body, merges session properties into the configured headers, posts the
 * request, and logs the exchange. It reduces every outcome to a Boolean and reports errors other
 * than cancellations to the error callback.
 */
package com.dorririx.analytics_imp.emitter

import analytics.core.EventUploader
import analytics.core.PropertyProvider
import analytics.core.UploadErrorCallback
import com.dorririx.analytics_api.data.events.AnalyticsEntity
import com.dorririx.analytics_imp.db.EventStoreHelper
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.lib_serialization.AppSerializer
import app.state3.MediaSnapshot
import io.ktor.client.call.body
import io.ktor.client.request.headers
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.encodeToString
import logging.AppLogger
import app.network.NetworkResponse
import app.events3.EventBatchBuilder
import monitoring.AnalyticsWatcher
import java.util.concurrent.CancellationException

/**
 * Implements EventUploader; the feature config supplies the host and path, and the watcher and
 * callback receive outcomes.
 */
class Emitter(
    private val networkClient: NetworkClientNew,
    private val analyticsFeatureConfig: MediaSnapshot?,
    private val analyticsSession: PropertyProvider,
    private val analyticsDbHelper: EventStoreHelper,
    private val eventDataParser: EventBatchBuilder,
    private val serializer: AppSerializer,
    private val analyticsExceptionReporting: UploadErrorCallback,
    private val analyticsWatcher: AnalyticsWatcher?
) : EventUploader {

    /**
     * The mutex sits in the companion object, so every Emitter instance in the process shares it,
     * not just one instance.
     */
    companion object {
        // Serialises concurrent emit runs
        private val emitMutex = Mutex()
    }

    private suspend fun sendEventToServer(
        analyticsBatch: List<AnalyticsEntity>
    ): Boolean {
        // Without a configured id the batch is not sent and false is returned, so uploadBatches
        // keeps the events stored.
        if (analyticsFeatureConfig?.id == null) {
            analyticsExceptionReporting.onError(java.lang.Exception("sendEventToServer - Uri host null"))
            return false
        }

        analyticsBatch.forEach {
            AppLogger.log("rna-analytics : -emit-${it.serialisedName} data - ${it.eventData}")
        }

        return try {
            // Batch building and serialisation sit inside the outer try, so a failure there is
            // reported and yields false instead of throwing.
            val payload = eventDataParser.buildBatch(analyticsBatch)
            val configuredHost = analyticsFeatureConfig.id
            val segments = analyticsFeatureConfig.tags
            val bodyString: String? = serializer.json.encodeToString(payload)
            val sessionHeaders = analyticsSession.getProperties()
            val client = networkClient.platformCommonClient
            // Null tags give an empty path, so the request goes to the host root.
            val pathSegments = segments ?: emptyList()
            val httpMethod = HttpMethod.Post
            val networkConfig = client.networkConfigProvider?.networkClient
            // Fall back to the client's configured host when the feature config has none
            val mHost = configuredHost ?: networkConfig?.appHost
            // The copy keeps session values out of the shared config map; with no application
            // headers, session properties are dropped too. Example: app headers {A:1} and session
            // {A:2, B:null} send A:2 only.
            val requestHeaders = networkConfig?.applicationHeaders?.toMutableMap()
            if (requestHeaders != null && sessionHeaders != null) {
                sessionHeaders.forEach { (key, value) -> if (key != null && value != null) requestHeaders[key] = value }
            }
            // A port is set only when configured; otherwise the HTTPS default applies.
            val mPort = networkConfig?.port

            val resource = try {
                val response: HttpResponse? = client.httpClient.request {
                    method = httpMethod
                    url {
                        protocol = URLProtocol.HTTPS
                        // A missing host throws here; the inner catch turns it into Resource.Error
                        // after logging.
                        host = mHost ?: throw Exception("Host can't be null")
                        if (mPort != null) {
                            port = mPort
                        }
                        path(*pathSegments.toTypedArray())
                    }
                    bodyString?.let { setBody<Any>(it) }
                    headers {
                        requestHeaders?.forEach { (key, value) -> append(key, value) }
                    }
                    contentType(ContentType.Application.Json)
                }
                val protocolName = URLProtocol.HTTPS.name
                val loggedHeaders = requestHeaders ?: emptyMap()
                // The body is read as a String once, and that same value is logged and wrapped in
                // the success result.
                val responseBody: String? = response?.body()
                // Only the first value of each multi-valued header is kept.
                val responseHeaders = response?.headers?.toMap()?.mapValues { it.value.first() } ?: emptyMap()
                // The exchange is logged for successes and HTTP failures alike; missing timestamps
                // are logged as -1.
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    pathSegments,
                    null,
                    httpMethod.value,
                    loggedHeaders,
                    bodyString,
                    response?.requestTime?.timestamp ?: -1L,
                    responseHeaders,
                    responseBody,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    client.httpClientProvider.isCronetActive
                )
                // A 503 gives Error and a 204 gives Success; a null response has a null status, so
                // the comparison is false and it also counts as Success.
                if (response?.status?.isSuccess() == false) {
                    Resource.Error(KtorNetworkError(Exception("Upload failed with HTTP status ${response.status.value}")))
                } else {
                    Resource.Success(NetworkResponse(responseBody, responseHeaders))
                }
            } catch (e: Exception) {
                // A transport or build failure is logged with empty response data and -1
                // timestamps before becoming Resource.Error.
                AppLogger.log("NetworkClientNew failure ${e.message}")
                val protocolName = URLProtocol.HTTPS.name
                val loggedHeaders = requestHeaders ?: emptyMap()
                val responseBody: String? = null
                val responseHeaders = emptyMap<String, String>()
                client.networkLogger?.logExchange(
                    protocolName,
                    mHost,
                    pathSegments,
                    null,
                    httpMethod.value,
                    loggedHeaders,
                    bodyString,
                    -1L,
                    responseHeaders,
                    responseBody,
                    -1L,
                    null,
                    null,
                    client.httpClientProvider.isCronetActive
                )
                NetworkResponse(responseBody, responseHeaders)
                Resource.Error(KtorNetworkError(e))
            }

            // Only a response with a success HTTP status yields Success, so the caller
            // deletes the batch.
            when (resource) {
                is Resource.Success -> {
                    true
                }

                is Resource.Error -> {
                    // A cancellation, raw or wrapped in KtorNetworkError, is not reported, but the
                    // batch still counts as failed.
                    if (!(resource.exception is CancellationException ||
                                (resource.exception as? KtorNetworkError)?.e is CancellationException)
                    ) {
                        analyticsExceptionReporting.onError(resource.exception)
                    }
                    false
                }

                else -> {
                    // This covers any other Resource subtype and treats it as a failure.
                    analyticsExceptionReporting.onError(java.lang.Exception("RNA_emit Error - response failed $resource"))
                    false
                }
            }
        } catch (e: Exception) {
            // Outer catch for failures outside the request; cancellations skip the callback, but
            // the watcher and log still record them.
            if (e !is CancellationException) {
                analyticsExceptionReporting.onError(e)
            }
            analyticsWatcher?.logEvent("RNA_emit Error", e.message ?: "")
            AppLogger.log("rna-analytics : RNA-emit Error $e")
            false
        }
    }

    /**
     * Sends at most batchesCount batches and returns true if all were sent or the store ran empty;
     * a count of zero or less returns true without reading. Example: count 3, second batch fails,
     * so the first is deleted, the second stays stored, and the result is false.
     */
    override suspend fun uploadBatches(batchesCount: Int): Boolean {
        return emitMutex.withLock {
            var i = 0
            var estatus: Boolean
            while (i < batchesCount) {
                val analyticsBatch = analyticsDbHelper.getAnalyticsBatch()
                // An empty batch means the store is drained, so the run ends successfully early.
                if (analyticsBatch.isEmpty()) return@withLock true
                estatus = sendEventToServer(analyticsBatch)
                analyticsWatcher?.logEvent(
                    "RNA_emit", "Batch size ${analyticsBatch.size} Result $estatus"
                )
                // The failed batch is not deleted, so a later run sends it again.
                if (!estatus) {
                    return@withLock false
                }
                // Deletion happens only after a successful send; an entity with a null id throws
                // here and leaves the whole batch stored.
                analyticsDbHelper.deleteEvents(analyticsBatch.map { it.id!! }.toSet())
                i++
            }
            return@withLock true
        }
    }
}
