/*
 * Four suspend calls reach a shop-tab backend, and each follows the same path. It reads the host,
 * base path, port and headers from the platform common client's request config, then builds one
 * HTTPS request with Ktor and executes it. It reports the exchange to the client's analytics
 * handler and wraps the outcome in Result2. The three GET calls send optional query parameters and
 * pass the body string to one injected parser each. The PUT call sends a JSON-encoded persona and
 * only checks that a body came back. Request and transport failures become KtorNetworkError after
 * a failure track, while other failures, parsing included, return the raw exception; cancellation
 * is rethrown in both layers.
 */
package com.shop.home.impl.dataSource.remote

import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.matchesBasePath
import com.dorririx.core_networking.resolveHost
import com.shop.common.api.data.HomeResponse
import com.shop.common.api.data.NavigationDrawerResponse
import com.shop.common.api.data.OnboardingResponse
import com.shop.common.api.data.UserPersonaRequest
import datasource.HomeRemoteDataSource
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.path
import io.ktor.util.toMap
import kotlinx.serialization.json.Json
import kotlin.coroutines.cancellation.CancellationException
import parser.HomeBannerParser
import parser.HomeFeedParser
import parser.HomeSectionParser
import paths.toPathSegments
import app.state2.Result2
import v2.AnalyticsManager

/**
 * Keeps no mutable state of its own. Every call fetches the common client and its config again, so
 * a config change applies from the next request on. Each parser is used by exactly one method.
 */
class HomeRemoteDataSourceImpl (
    private val onboardingParser: HomeFeedParser,
    private val  navDrawerParser : HomeSectionParser,
    private val homeParser: HomeBannerParser,
    private val networkClient: NetworkClientNew
) : HomeRemoteDataSource {

    /**
     * Returns the parsed onboarding payload, EmptyServerResponse when no body arrives, or an error
     * from one of the two catch layers.
     */
    override suspend fun fetchOnboardingData(glanceUserId: String?): Result2<OnboardingResponse> {
        // A null segment list falls back to an empty list, so the request is still built, just
        // with no path segments.
        val path = toPathSegments("/shoptab/onboarding") ?: emptyList()
        val queryParameters = mutableMapOf<String, String>().apply {
            // A null id leaves guestUserId out completely, as fetchHomeData does.
            glanceUserId?.let { put("guestUserId",glanceUserId) }
        }
        // The outer try covers the steps before and after the request itself: reading the config,
        // resolving the host and parsing. Failures there return Result2.Error(e) without any
        // analytics track.
        try {
            val commonClient = networkClient.platformCommonClient()

            // Every config value is nullable. With no config, host, port, base path and headers
            // are all null, and the null host is caught at request build time below.
            val mParams = commonClient.requestConfig()?.params()
            var finalHost = mParams?.host()
            val basePath = mParams?.basePath()

            val port = mParams?.port()
            // Copied once and then used both for the outgoing request and for both track calls, so
            // the logged headers match the sent ones.
            val headers = mParams?.headers()?.toMutableMap()

            // Paths served under the base path get their host resolved from it
            if (matchesBasePath(basePath, path)) {
                // The resolved host replaces the configured one for both the URL and the analytics
                // record.
                finalHost = resolveHost(basePath, finalHost)
            }
            // Declared outside the inner try so it is definitely assigned after it; every inner
            // catch path returns, so only the success path reaches the null check.
            val bodyString: String?
            try {


                val req = HttpRequestBuilder().apply {
                    method = HttpMethod.Get
                    url {
                        protocol = URLProtocol.HTTPS
                        // Throwing here, inside the inner try, makes a missing host count as a
                        // network failure: it is tracked with a null host and returned as
                        // KtorNetworkError.
                        host = finalHost ?: throw  Exception("Host can't be null")
                        // Without a configured port the URL keeps the protocol's default port.
                        port?.let{
                            this.port = it
                        }
                        // Each segment is appended separately, so Ktor encodes each one on its
                        // own.
                        path(*path.toTypedArray())
                    }
                    headers {
                        headers?.forEach { (key, value) ->  append(key, value) }
                    }
                    contentType(io.ktor.http.ContentType.Application.Json)

                }

                // Applied after the builder block, appending each entry to the URL. Map insertion
                // order is kept, so fetchHomeData with pagingKey 2 and id "u1" yields
                // ?paginationKey=2&guestUserId=u1.
                queryParameters.forEach { (key, value) ->
                    req.parameter(key, value)
                }


                // The status code is not checked in this method; it only goes to the tracker, so
                // any response that yields a body moves on to parsing.
                val response = HttpStatement(req, commonClient.httpClient()).execute()

                // Read as text so that parsing stays with the injected parser and not the client's
                // content negotiation.
                bodyString = response.body<String?>()
                // Keeps only the first value of each header; two Set-Cookie headers are logged as
                // one.
                val responseHeaders = response.headers.toMap().mapValues { it.value.first() }
                // Success record: the request and response timestamps, the body, the status and a
                // version string such as "HTTP/1.1" built from name, major and minor.
                commonClient.analyticsHandler()?.track(
                    URLProtocol.HTTPS.name,
                    finalHost,
                    path, queryParameters, HttpMethod.Get.value, headers ?: emptyMap(), null, response.requestTime.timestamp,
                    responseHeaders , bodyString, response.responseTime.timestamp,
                    "${response.version.name}/${response.version.major}.${response.version.minor}",
                    response.status.value, commonClient.clientInfo().value()
                )

            }catch (  e : Exception ){
                // Rethrows before anything is logged, so coroutine cancellation is never turned
                // into a Result2.Error or a failure track.
                if (e is CancellationException) throw e
                AnalyticsManager.log( "NetworkClientNew failure ${e.message}")

                // Failure record: -1 marks both missing timestamps, and the response headers,
                // body, version and status are left empty or null.
                commonClient.analyticsHandler()?.track(
                    URLProtocol.HTTPS.name,
                    finalHost,
                    path, queryParameters, HttpMethod.Get.value, headers ?: emptyMap(), null, -1,
                    emptyMap() , null, -1, null, null, commonClient.clientInfo().value()
                )
                return Result2.Error(KtorNetworkError(e))
            }

            // Only a null body counts as empty; an empty string still goes to the parser.
            if (bodyString == null) {
                return Result2.Error(EmptyServerResponse())
            }
            // A parse exception skips the inner catch and reaches the outer one, so it returns the
            // raw exception instead of KtorNetworkError.
            val result = onboardingParser.parse(bodyString)
            return Result2.Success(result)
        } catch (  e : Exception ){
            if (e is CancellationException) throw e
            // Written to standard output, unlike the inner catch, which logs through
            // AnalyticsManager.
            println("API Failure: ${e.message}")
            return Result2.Error(e)

        }
    }

    /**
     * Sends the persona with PUT and reports success as true once any non-null body comes back.
     */
    override suspend fun updateUserPersona(userPersonaRequest: UserPersonaRequest): Result2<Boolean> {
        val path = toPathSegments("/shoptab/user") ?: emptyList()
        // Encoded before the try, so an encoding exception reaches the caller instead of becoming
        // Result2.Error. The same string is both the request body and the tracked payload.
        val jsonData = Json.encodeToString(UserPersonaRequest.serializer(), userPersonaRequest)
        try {
            val commonClient = networkClient.platformCommonClient()

            val mParams = commonClient.requestConfig()?.params()
            var finalHost = mParams?.host()
            val basePath = mParams?.basePath()

            val port = mParams?.port()
            val headers = mParams?.headers()?.toMutableMap()

            // Paths served under the base path get their host resolved from it
            if (matchesBasePath(basePath, path)) {
                finalHost = resolveHost(basePath, finalHost)
            }
            val bodyString: String?
            try {


                val req = HttpRequestBuilder().apply {
                    method = HttpMethod.Put
                    url {
                        protocol = URLProtocol.HTTPS
                        host = finalHost ?: throw  Exception("Host can't be null")
                        port?.let{
                            this.port = it
                        }
                        path(*path.toTypedArray())
                    }
                    // Sends the already encoded string; the content type set below marks it as
                    // JSON.
                    setBody<Any>(jsonData)
                    headers {
                        headers?.forEach { (key, value) ->  append(key, value) }
                    }
                    contentType(io.ktor.http.ContentType.Application.Json)

                }


                val response = HttpStatement(req, commonClient.httpClient()).execute()

                bodyString = response.body<String?>()
                val responseHeaders = response.headers.toMap().mapValues { it.value.first() }
                // The query map is null here because this call sends no query parameters.
                commonClient.analyticsHandler()?.track(
                    URLProtocol.HTTPS.name,
                    finalHost,
                    path, null, HttpMethod.Put.value, headers ?: emptyMap(), jsonData, response.requestTime.timestamp,
                    responseHeaders , bodyString, response.responseTime.timestamp,
                    "${response.version.name}/${response.version.major}.${response.version.minor}",
                    response.status.value, commonClient.clientInfo().value()
                )

            }catch (  e : Exception ){
                if (e is CancellationException) throw e
                AnalyticsManager.log( "NetworkClientNew failure ${e.message}")

                commonClient.analyticsHandler()?.track(
                    URLProtocol.HTTPS.name,
                    finalHost,
                    path, null, HttpMethod.Put.value, headers ?: mapOf(), jsonData, -1,
                    emptyMap() , null, -1, null, null, commonClient.clientInfo().value()
                )
                return Result2.Error(KtorNetworkError(e))
            }

            if (bodyString == null) {
                return Result2.Error(EmptyServerResponse())
            }
            // The body content is not inspected; any returned body, whatever its status, counts as
            // success.
            return Result2.Success(true)

        } catch (  e : Exception ){
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            return Result2.Error(e)

        }
    }

    /**
     * Fetches one page of the main feed and parses it with homeParser.
     */
    override suspend fun fetchHomeData(
        pagingKey : Int?,
        gender:String?,
        glanceUserId:String?
    ): Result2<HomeResponse> {
        val path = toPathSegments( "/shoptab/mainFeed") ?: emptyList()
        val queryParameters = mutableMapOf<String, String>().apply {
            // Only non-null values become parameters; pagingKey 3 is sent as paginationKey=3, and
            // a null key leaves the parameter out.
            pagingKey?.let { put("paginationKey", it.toString()) }
            glanceUserId?.let { put("guestUserId",glanceUserId) }
        }
        try {
            val commonClient = networkClient.platformCommonClient()

            val mParams = commonClient.requestConfig()?.params()
            var finalHost = mParams?.host()
            val basePath = mParams?.basePath()

            val port = mParams?.port()
            val headers = mParams?.headers()?.toMutableMap()

            // Paths served under the base path get their host resolved from it
            if (matchesBasePath(basePath, path)) {
                finalHost = resolveHost(basePath, finalHost)
            }
            val bodyString: String?
            try {


                val req = HttpRequestBuilder().apply {
                    method = HttpMethod.Get
                    url {
                        protocol = URLProtocol.HTTPS
                        host = finalHost ?: throw  Exception("Host can't be null")
                        port?.let{
                            this.port = it
                        }
                        path(*path.toTypedArray())
                    }
                    headers {
                        headers?.forEach { (key, value) ->  append(key, value) }
                    }
                    contentType(io.ktor.http.ContentType.Application.Json)

                }

                queryParameters.forEach { (key, value) ->
                    req.parameter(key, value)
                }


                // The same request flow as fetchOnboardingData, with up to two query parameters
                // instead of one.
                val response = HttpStatement(req, commonClient.httpClient()).execute()

                bodyString = response.body<String?>()
                val responseHeaders = response.headers.toMap().mapValues { it.value.first() }
                commonClient.analyticsHandler()?.track(
                    URLProtocol.HTTPS.name,
                    finalHost,
                    path, queryParameters, HttpMethod.Get.value, headers ?: emptyMap(), null, response.requestTime.timestamp,
                    responseHeaders , bodyString, response.responseTime.timestamp,
                    "${response.version.name}/${response.version.major}.${response.version.minor}",
                    response.status.value, commonClient.clientInfo().value()
                )

            }catch (  e : Exception ){
                if (e is CancellationException) throw e
                AnalyticsManager.log( "NetworkClientNew failure ${e.message}")

                commonClient.analyticsHandler()?.track(
                    URLProtocol.HTTPS.name,
                    finalHost,
                    path, queryParameters, HttpMethod.Get.value, headers ?: emptyMap(), null, -1,
                    emptyMap() , null, -1, null, null, commonClient.clientInfo().value()
                )
                return Result2.Error(KtorNetworkError(e))
            }

            // A null body stops here, before homeParser is ever called.
            if (bodyString == null) {
                return Result2.Error(EmptyServerResponse())
            }
            // Parser failures fall through to the outer catch and return the raw exception.
            val result = homeParser.parse(bodyString)
            return Result2.Success(result)
        } catch (  e : Exception ){
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            return Result2.Error(e)

        }
    }

    /**
     * Fetches the navigation drawer content for an optional guest id and parses it with
     * navDrawerParser.
     */
    override suspend fun fetchNavigationDrawerData(glanceUserId: String?): Result2<NavigationDrawerResponse> {
        val path = toPathSegments( "/shoptab/navigationDrawer") ?: emptyList()
        val queryParameters = mutableMapOf<String, String>().apply {
            // With a null id the request carries no query string at all.
            glanceUserId?.let { put("guestUserId",glanceUserId) }
        }
        try {
            val commonClient = networkClient.platformCommonClient()

            val mParams = commonClient.requestConfig()?.params()
            var finalHost = mParams?.host()
            val basePath = mParams?.basePath()

            val port = mParams?.port()
            val headers = mParams?.headers()?.toMutableMap()

            // Paths served under the base path get their host resolved from it
            if (matchesBasePath(basePath, path)) {
                finalHost = resolveHost(basePath, finalHost)
            }
            val bodyString: String?
            try {


                val req = HttpRequestBuilder().apply {
                    method = HttpMethod.Get
                    url {
                        protocol = URLProtocol.HTTPS
                        host = finalHost ?: throw  Exception("Host can't be null")
                        port?.let{
                            this.port = it
                        }
                        path(*path.toTypedArray())
                    }
                    headers {
                        headers?.forEach { (key, value) ->  append(key, value) }
                    }
                    contentType(io.ktor.http.ContentType.Application.Json)

                }

                queryParameters.forEach { (key, value) ->
                    req.parameter(key, value)
                }


                // Executed with the shared client's HttpClient, so any plugins configured on that
                // client also apply here.
                val response = HttpStatement(req, commonClient.httpClient()).execute()

                bodyString = response.body<String?>()
                val responseHeaders = response.headers.toMap().mapValues { it.value.first() }
                commonClient.analyticsHandler()?.track(
                    URLProtocol.HTTPS.name,
                    finalHost,
                    path, queryParameters, HttpMethod.Get.value, headers ?: emptyMap(), null, response.requestTime.timestamp,
                    responseHeaders , bodyString, response.responseTime.timestamp,
                    "${response.version.name}/${response.version.major}.${response.version.minor}",
                    response.status.value, commonClient.clientInfo().value()
                )

            }catch (  e : Exception ){
                if (e is CancellationException) throw e
                AnalyticsManager.log( "NetworkClientNew failure ${e.message}")

                // The query parameters are logged even on failure, so the tracker can tell which
                // guest id the failed call carried.
                commonClient.analyticsHandler()?.track(
                    URLProtocol.HTTPS.name,
                    finalHost,
                    path, queryParameters, HttpMethod.Get.value, headers ?: emptyMap(), null, -1,
                    emptyMap() , null, -1, null, null, commonClient.clientInfo().value()
                )
                return Result2.Error(KtorNetworkError(e))
            }

            if (bodyString == null) {
                return Result2.Error(EmptyServerResponse())
            }
            // The parsed drawer is returned only when a non-null body was received and parsed
            // without an exception.
            val result = navDrawerParser.parse(bodyString)
            return Result2.Success(result)
        } catch (  e : Exception ){
            if (e is CancellationException) throw e
            println("API Failure: ${e.message}")
            return Result2.Error(e)

        }
    }
}
