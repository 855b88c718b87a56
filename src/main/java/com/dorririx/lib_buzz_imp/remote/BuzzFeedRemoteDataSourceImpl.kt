/*
 * Fetches and posts Buzz feed data over HTTPS and hands every outcome to BuzzFeedApi callers as a
 * Result2. Each public override switches to ioDispatcher and passes its init data to one private
 * helper. GET helpers send path segments, headers and query params through networkClient.get. POST
 * helpers serialize a payload with buzzFeedParser and send it through postRemoteEntityReaction or
 * postRemoteReaction, which build the Ktor request themselves from the shared network config and
 * log each exchange. Every helper that makes its own request then maps the Resource the same way:
 * a parsed body becomes Result2.Success, while a missing body, a null parse result, Resource.Error
 * or a caught exception becomes Result2.Error.
 */
package com.dorririx.lib_buzz_imp.remote

import bff.schedule.BuzzActionResult
import buzz.api.BuzzFeedApi
import com.selrofen.dorririx.bff_models.buzz.CartCountApiResponse
import com.selrofen.dorririx.bff_models.buzz.CommerceListResponse
import com.selrofen.dorririx.bff_models.buzz.EntityViewPostData
import com.selrofen.dorririx.bff_models.buzz.FeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.HorizontalFeedApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityApiResponse
import com.selrofen.dorririx.bff_models.buzz.ReactionOnEntityPostData
import com.selrofen.dorririx.bff_models.buzz.ReactionOnStreamPostData
import com.selrofen.dorririx.bff_models.buzz.RelatedContentApiResponse
import com.selrofen.dorririx.bff_models.buzz.StickyOnTrendApiPostData
import com.selrofen.dorririx.bff_models.buzz.UserDetails
import com.selrofen.dorririx.bff_models.buzz.WishlistApiResponse
import com.selrofen.dorririx.bff_models.buzz.YourStickiesApiResponse
import com.dorririx.core_networking.KtorNetworkError
import com.dorririx.core_networking.NetworkClientNew
import com.dorririx.core_networking.Resource
import com.dorririx.core_networking.parseQueryParams
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import interaction.messages.ReactionInteractionMessage
import io.BaseInitData
import io.BuzzTrendFeedInitData
import io.CartCountInitData
import io.CommerceEntriesInitData
import io.HorizontalFeedInitData
import io.PostInitData
import io.PostReactionOnEntityInitData
import io.PostReactionStickyForStreamInitData
import io.PostReactionStickyForTrendInitData
import io.PostReactionStreamInitData
import io.PostStickyOnTrendInitData
import io.RelatedContentInitData
import io.YourStickiesFeedInitData
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.parameter
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.http.appendPathSegments
import io.ktor.http.contentType
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.AppLogger
import app.network.NetworkResponse
import buzz.serialization.BuzzApiSerializer
import app.state2.Result2

/**
 * Remote side of BuzzFeedApi. Every request turns into a Result2 and is never thrown. A null
 * body becomes EmptyServerResponse. A Resource that is neither Success nor Error becomes
 * IllegalStateException. Any exception, including one thrown by a buzzFeedParser parse call,
 * becomes Result2.Error.
 */
class BuzzFeedRemoteDataSourceImpl(
        private val buzzFeedParser: BuzzApiSerializer,
        private val networkClient: NetworkClientNew,
        private val ioDispatcher: CoroutineDispatcher,
        private val buzzFirstResponseRemote: BuzzFirstResponseRemote
) : BuzzFeedApi {

    /**
     * This is the only POST override that returns a parsed domain object rather than a
     * BuzzActionResult, because its helper goes through postRemoteEntityReaction, which parses the
     * reply with parseReactionEntityResponse instead of parsePostedResponse.
     */
    override suspend fun fetchReactionOnEntity(
        postReactionOnEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse> =
        withContext(ioDispatcher) {
            postRemoteReactionOnEntity(postReactionOnEntityInitData, reactionOnEntityPostData)
        }

    /**
     * Commerce pages are driven by urlEndPoint alone: getRemoteNextCommerceEntries takes both the
     * path segments and the query parameters from that one string, so a caller pages forward by
     * passing the next URL it was given.
     */
    override suspend fun fetchCommerceEntries(commerceEntriesInitData: CommerceEntriesInitData?): Result2<CommerceListResponse> =
        withContext(ioDispatcher) {
            getRemoteNextCommerceEntries(commerceEntriesInitData)
        }

    /**
     * This and fetchFollowingBase run identical request and parse code. Which page comes back
     * depends only on the segment, headers and query params inside baseInitData.
     */
    override suspend fun fetchTrendingBase(baseInitData: BaseInitData?): Result2<WishlistApiResponse> =
        withContext(ioDispatcher) {
            fetchRemoteNextWishlistApiResponse(baseInitData)
        }

    override suspend fun fetchFollowingBase(baseInitData: BaseInitData?): Result2<WishlistApiResponse> =
        withContext(ioDispatcher) {
            // The helper here differs from fetchTrendingBase's in one case: when baseInitData or
            // its urlEndPoint is null, fetchRemoteWishlistApiResponse falls back to the
            // /commerce/consumption/v1/wishlist path, while fetchRemoteNextWishlistApiResponse
            // passes the null on to splitPathSegments.
            fetchRemoteWishlistApiResponse(baseInitData)
        }

    override suspend fun fetchCartCount(cartCountInitData: CartCountInitData?): Result2<CartCountApiResponse> =
        withContext(ioDispatcher) {
            getRemoteCartCount(cartCountInitData)
        }

    override suspend fun fetchBuzzBase(baseInitData: BaseInitData?): Result2<UserDetails> =
        withContext(ioDispatcher) {
            getRemoteUserDetails(baseInitData)
        }

    /**
     * View events go through postRemoteReaction, so the server reply is parsed with
     * parsePostedResponse into a BuzzActionResult, the same result type the stream and sticky
     * reactions return.
     */
    override suspend fun fetchEntityView(
        postInitData: PostInitData?,
        entityViewPostData: EntityViewPostData?
    ): Result2<BuzzActionResult> =
        withContext(ioDispatcher) {
            postRemoteViewCount(postInitData, entityViewPostData)
        }

    override suspend fun fetchStreamReaction(
        postReactionStreamInitData: PostReactionStreamInitData?,
        reactionOnStreamPostData: ReactionOnStreamPostData?
    ): Result2<BuzzActionResult> =
        withContext(ioDispatcher) {
            postRemoteReactionOnStream(postReactionStreamInitData, reactionOnStreamPostData)
        }

    /**
     * Trend feed pages are requested directly by getRemoteNextBuzzFeedData;
     * buzzFirstResponseRemote plays no part in this path.
     */
    override suspend fun fetchBuzzTrendFeed(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Result2<FeedApiResponse> =
        withContext(ioDispatcher) {
            getRemoteNextBuzzFeedData(buzzTrendFeedInitData)
        }

    override suspend fun fetchStickyReaction(
        postReactionStickyForStreamInitData: PostReactionStickyForStreamInitData?,
        reactionInteractionMessage: ReactionInteractionMessage?
    ): Result2<BuzzActionResult> =
        withContext(ioDispatcher) {
            // The sticky reaction is serialized from reactionInteractionMessage and posted to the
            // stream chat reaction path unless urlEndPoint overrides it.
            postRemoteReactionOnStickyForStream(
                postReactionStickyForStreamInitData,
                reactionInteractionMessage
            )
        }

    override suspend fun fetchRelatedContent(relatedContentInitData: RelatedContentInitData?): Result2<RelatedContentApiResponse> =
        withContext(ioDispatcher) {
            getRemoteRelatedContent(relatedContentInitData)
        }

    override suspend fun fetchYourStickies(yourStickiesFeedInitData: YourStickiesFeedInitData?): Result2<YourStickiesApiResponse> =
        withContext(ioDispatcher) {
            getRemoteYourStickiesData(yourStickiesFeedInitData)
        }

    override suspend fun fetchHorizontalFeed(horizontalFeedInitData: HorizontalFeedInitData?): Result2<HorizontalFeedApiResponse> =
        withContext(ioDispatcher) {
            getRemoteNextWidgetPageFeedData(horizontalFeedInitData)
        }

    /**
     * When called from fetchTrendingBase the coroutine is already on ioDispatcher, and withContext
     * with the same dispatcher does not dispatch again, so the nested switch only changes the
     * context when this helper is called from elsewhere.
     */
    private suspend fun fetchRemoteNextWishlistApiResponse(baseInitData: BaseInitData?): Result2<WishlistApiResponse> =
        withContext(ioDispatcher) {
            try {
                // The path comes only from urlEndPoint, with no fallback path, and headers and
                // queryParams are forwarded as given; anything networkClient.get throws lands in
                // the catch below.
                val networkResponse = networkClient.get<String?>(
                    baseInitData?.urlEndPoint.splitPathSegments(),
                    baseInitData?.headers,
                    baseInitData?.queryParams
                )
                // A Success whose body parses to null and a Success with no body both end as
                // EmptyServerResponse, so a caller cannot tell an empty reply from one the parser
                // rejected; a Resource.Error keeps its own exception.
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseWishlistResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                // CancellationException is an Exception, so a cancellation of the calling
                // coroutine while the request is running also ends here and comes back as
                // Result2.Error instead of propagating.
                Result2.Error(e)
            }
        }

    private suspend fun fetchRemoteWishlistApiResponse(baseInitData: BaseInitData?): Result2<WishlistApiResponse> =
        withContext(ioDispatcher) {
            try {
                // A null baseInitData still produces a request: the default wishlist path is used,
                // and headers and queryParams are then passed as null.
                val networkResponse = networkClient.get<String?>(
                    (baseInitData?.urlEndPoint ?: "/commerce/consumption/v1/wishlist").splitPathSegments(),
                    baseInitData?.headers,
                    baseInitData?.queryParams
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseWishlistResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    @Suppress("unused")
    private suspend fun fetchRemoteWishlistApiResponseWithURL(
        url: String,
        baseInitData: BaseInitData?
    ): Result2<WishlistApiResponse> =
        withContext(ioDispatcher) {
            try {
                val networkResponse = networkClient.get<String?>(
                    listOf(url),
                    baseInitData?.headers,
                    baseInitData?.queryParams
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseWishlistResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    @Suppress("unused")
    private suspend fun getRemoteBuzzFeedData(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Result2<FeedApiResponse> =
        withContext(ioDispatcher) {
            buzzFirstResponseRemote.getResponse(buzzTrendFeedInitData)
        }

    private suspend fun getRemoteCartCount(cartCountInitData: CartCountInitData?): Result2<CartCountApiResponse> =
        withContext(ioDispatcher) {
            try {
                // Cart count uses the segment list stored in the init data as it is, with no
                // string to split and no default path; with a null cartCountInitData all three
                // arguments are null.
                val networkResponse = networkClient.get<String?>(
                    cartCountInitData?.segment,
                    cartCountInitData?.headers,
                    cartCountInitData?.queryParams
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseCartCountResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    private suspend fun getRemoteNextBuzzFeedData(buzzTrendFeedInitData: BuzzTrendFeedInitData?): Result2<FeedApiResponse> =
        withContext(ioDispatcher) {
            try {
                // Query parameters come from two sources merged with Map plus, where the right
                // side wins on a shared key: if urlEndPoint yields {page=2} and queryParams holds
                // {page=3, lang=en}, the request sends page=3 and lang=en. A null init data gives
                // an empty map, not null.
                val networkResponse = networkClient.get<String?>(
                    buzzTrendFeedInitData?.urlEndPoint.splitPathSegments(),
                    buzzTrendFeedInitData?.headers,
                    buzzTrendFeedInitData?.urlEndPoint?.parseQueryParams().orEmpty() + buzzTrendFeedInitData?.queryParams.orEmpty()
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseBuzzFeedResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    private suspend fun getRemoteNextCommerceEntries(commerceEntriesInitData: CommerceEntriesInitData?): Result2<CommerceListResponse> =
        withContext(ioDispatcher) {
            try {
                // Only parameters parsed from urlEndPoint are sent; unlike the trend feed, no
                // separate query map from the init data is merged in.
                val networkResponse = networkClient.get<String?>(
                    commerceEntriesInitData?.urlEndPoint.splitPathSegments(),
                    commerceEntriesInitData?.headers,
                    commerceEntriesInitData?.urlEndPoint?.parseQueryParams()
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseCommerceListResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    @Suppress("unused")
    private suspend fun getRemoteNextRelatedContent(relatedContentInitData: RelatedContentInitData?): Result2<RelatedContentApiResponse> =
        withContext(ioDispatcher) {
            try {
                val networkResponse = networkClient.get<String?>(
                    relatedContentInitData?.segment,
                    relatedContentInitData?.headers,
                    relatedContentInitData?.queryParams
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseRelatedContentResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    private suspend fun getRemoteNextWidgetPageFeedData(
        horizontalFeedInitData: HorizontalFeedInitData?
    ): Result2<HorizontalFeedApiResponse> =
        withContext(ioDispatcher) {
            try {
                // nextUrl supplies both the path segments and the query parameters, so the whole
                // next page address travels as one string from the previous response.
                val networkResponse = networkClient.get<String?>(
                    horizontalFeedInitData?.nextUrl.splitPathSegments(),
                    horizontalFeedInitData?.headers,
                    horizontalFeedInitData?.nextUrl?.parseQueryParams()
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseHorizontalFeedResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    private suspend fun getRemoteRelatedContent(relatedContentInitData: RelatedContentInitData?): Result2<RelatedContentApiResponse> =
        withContext(ioDispatcher) {
            try {
                // Related content, like your stickies, sends the stored segment list, headers and
                // queryParams unchanged; no URL string is split or parsed.
                val networkResponse = networkClient.get<String?>(
                    relatedContentInitData?.segment,
                    relatedContentInitData?.headers,
                    relatedContentInitData?.queryParams
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseRelatedContentResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    private suspend fun getRemoteUserDetails(baseInitData: BaseInitData?): Result2<UserDetails> =
        withContext(ioDispatcher) {
            try {
                // The user details path defaults to /commerce/userDetails when baseInitData or its
                // urlEndPoint is null; the reply is parsed with parseUserDetailsResponse.
                val networkResponse = networkClient.get<String?>(
                    (baseInitData?.urlEndPoint ?: "/commerce/userDetails").splitPathSegments(),
                    baseInitData?.headers,
                    baseInitData?.queryParams
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseUserDetailsResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    private suspend fun getRemoteYourStickiesData(yourStickiesFeedInitData: YourStickiesFeedInitData?): Result2<YourStickiesApiResponse> =
        withContext(ioDispatcher) {
            try {
                // The stickies request is built from the init data fields as they are and parsed
                // with parseYourStickiesResponse; there is no default path.
                val networkResponse = networkClient.get<String?>(
                    yourStickiesFeedInitData?.segment,
                    yourStickiesFeedInitData?.headers,
                    yourStickiesFeedInitData?.queryParams
                )
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseYourStickiesResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                Result2.Error(e)
            }
        }

    /*
        Buzz Reaction Post Api
    */
    private suspend fun postRemoteEntityReaction(
        segment: List<String>?,
        requestBody: String?,
        headers: Map<String, String>?,
        queryParams: Map<String, String>?
    ): Result2<ReactionOnEntityApiResponse> =
        withContext(ioDispatcher) {
            // The outer try covers config lookup and parsing; the inner try below covers only
            // sending, reading and logging, so a transport failure becomes KtorNetworkError while
            // anything else keeps its own exception type.
            try {
                // This method does not call networkClient.get: it builds the request on
                // platformCommonClient's HttpClient and reads host, port, partner segment and
                // application headers from networkConfigProvider at every call.
                val platformCommonClient = networkClient.platformCommonClient
                // A null segment list sends the POST to the host root, since appending an empty
                // list adds no path.
                val segmentList = segment ?: emptyList()
                val method: HttpMethod = HttpMethod.Post
                val config = platformCommonClient.networkConfigProvider?.networkClient
                val partnerPathSegment = config?.partnerPathSegment
                // url starts as bffHost and is replaced only when the partner check below matches;
                // the final value is used both as the request host and in the logged exchange.
                var url = config?.bffHost
                // Partner path segments resolve against their own base url
                if (partnerPathSegment.pathMatches(segmentList)) {
                    url = partnerPathSegment.resolveUrl(url)
                }
                // toMutableMap copies the application headers, so putAll never changes the
                // config's map. Caller headers win on a clash: app {X-A: 1} plus caller {X-A: 2}
                // sends X-A: 2. When config or applicationHeaders is null, headersList is null and
                // the caller's headers are not sent either.
                val headersList = config?.applicationHeaders?.toMutableMap()
                if (headersList != null && headers != null) {
                    headersList.putAll(headers)
                }
                val networkPort = config?.port
                val networkResponse: Resource<NetworkResponse<String?>> = try {
                    val client = platformCommonClient.httpClient
                    val requestBuilder = HttpRequestBuilder()
                    requestBuilder.method = method
                    requestBuilder.url {
                        protocol = URLProtocol.HTTPS
                        host = url ?: ""
                        // With no configured port, 0 leaves Ktor to use the protocol default,
                        // which is 443 for HTTPS.
                        port = networkPort ?: 0
                        appendPathSegments(segmentList)
                    }
                    // A null requestBody sends the POST without content, but the JSON content type
                    // below is still set.
                    if (requestBody != null) {
                        requestBuilder.setBody<Any?>(requestBody)
                    }
                    requestBuilder.headers {
                        headersList?.forEach { (key, value) -> append(key, value) }
                    }
                    // Called after the header loop, so it replaces any Content-Type the merged
                    // headers carried.
                    requestBuilder.contentType(ContentType.Application.Json)
                    queryParams?.forEach { (key, value) -> requestBuilder.parameter(key, value) }
                    // execute() sends the request and reads the response in full, which lets
                    // body<String>() below read the text after the statement has finished.
                    val response: HttpResponse? = HttpStatement(requestBuilder, client).execute()
                    val protocol = URLProtocol.HTTPS.name
                    val requestHeaders = headersList ?: emptyMap()
                    val body = response?.body<String>()
                    // Only the first value of each response header is kept
                    val responseHeaders = response?.headers?.toMap()
                        ?.mapValues { (_, values) -> values.first() } ?: emptyMap()
                    // Logging runs before the result is built. Missing times are logged as -1L,
                    // and the version is formatted from its parts, for example name HTTP, major 1
                    // and minor 1 give HTTP/1.1. An exception from logExchange itself goes to the
                    // inner catch and becomes KtorNetworkError even though the server answered.
                    platformCommonClient.networkLogger?.logExchange(
                        protocol,
                        url,
                        segmentList,
                        queryParams,
                        method.value,
                        requestHeaders,
                        requestBody,
                        response?.requestTime?.timestamp ?: -1L,
                        responseHeaders,
                        body,
                        response?.responseTime?.timestamp ?: -1L,
                        response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                        response?.status?.value,
                        platformCommonClient.httpClientProvider.isCronetActive
                    )
                    // The HTTP status is not checked here: any response returned without an
                    // exception counts as Success, and its body goes to the parser.
                    Resource.Success(NetworkResponse(body, responseHeaders))
                } catch (e: Exception) {
                    // Reached when sending, reading the body or logging throws. The failure is
                    // written to AppLogger and logged as an exchange with -1L times, no body, no
                    // version and no status.
                    AppLogger.log("NetworkClientNew failure " + e.message)
                    val protocol = URLProtocol.HTTPS.name
                    val requestHeaders = headersList ?: emptyMap()
                    val responseHeaders = emptyMap<String, String>()
                    platformCommonClient.networkLogger?.logExchange(
                        protocol,
                        url,
                        segmentList,
                        queryParams,
                        method.value,
                        requestHeaders,
                        requestBody,
                        -1L,
                        responseHeaders,
                        null,
                        -1L,
                        null,
                        null,
                        platformCommonClient.httpClientProvider.isCronetActive
                    )
                    NetworkResponse<String?>(null, responseHeaders)
                    // The transport exception is wrapped in KtorNetworkError and reaches the
                    // caller as Result2.Error through the when below.
                    Resource.Error(KtorNetworkError(e))
                }
                when (networkResponse) {
                    is Resource.Success -> {
                        val responseBody = networkResponse.data?.responseBody
                        if (responseBody != null) {
                            buzzFeedParser.parseReactionEntityResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                        } else {
                            Result2.Error(EmptyServerResponse())
                        }
                    }
                    is Resource.Error -> Result2.Error(networkResponse.exception)
                    else -> Result2.Error(IllegalStateException())
                }
            } catch (e: Exception) {
                // This is reached by parse failures and by anything thrown outside the inner try.
                // The message goes to stdout and the exception is returned as Result2.Error.
                println("postRemoteReactionOnEntity API Failure: " + e.message)
                Result2.Error(e)
            }
        }

    /**
     * This method is public, unlike the other helpers, and builds and logs its request the same
     * way as postRemoteEntityReaction; only the parser differs, since parsePostedResponse turns
     * the reply into a BuzzActionResult. Every call in this class passes three arguments, so
     * queryParams stays null and no query string is sent.
     */
    suspend fun postRemoteReaction(
        segment: List<String>?,
        requestBody: String?,
        headers: Map<String, String>?,
        queryParams: Map<String, String>? = null
    ): Result2<BuzzActionResult> = withContext(ioDispatcher) {
        try {
            val platformCommonClient = networkClient.platformCommonClient
            val segmentList = segment ?: emptyList()
            val method: HttpMethod = HttpMethod.Post
            val config = platformCommonClient.networkConfigProvider?.networkClient
            val partnerPathSegment = config?.partnerPathSegment
            var url = config?.bffHost
            // Partner path segments resolve against their own base url
            if (partnerPathSegment.pathMatches(segmentList)) {
                url = partnerPathSegment.resolveUrl(url)
            }
            val headersList = config?.applicationHeaders?.toMutableMap()
            if (headersList != null && headers != null) {
                headersList.putAll(headers)
            }
            val networkPort = config?.port
            val networkResponse: Resource<NetworkResponse<String?>> = try {
                val client = platformCommonClient.httpClient

                // Build the HTTP request
                val requestBuilder = HttpRequestBuilder()
                requestBuilder.method = method
                requestBuilder.url {
                    protocol = URLProtocol.HTTPS
                    host = url ?: ""
                    port = networkPort ?: 0
                    appendPathSegments(segmentList)
                }

                // Set the request body if provided
                if (requestBody != null) {
                    requestBuilder.setBody<Any?>(requestBody)
                }

                // Add headers
                requestBuilder.headers {
                    headersList?.forEach { (key, value) -> append(key, value) }
                }
                requestBuilder.contentType(ContentType.Application.Json)

                // Add query parameters if provided
                queryParams?.forEach { (key, value) ->
                    requestBuilder.parameter(key, value)
                }

                val httpStatement: HttpStatement = HttpStatement(requestBuilder, client)
                val response: HttpResponse? = httpStatement.execute()
                val protocol = URLProtocol.HTTPS.name
                val requestHeaders = headersList ?: emptyMap()

                // Get the response body
                val body = response?.body<String>()

                // Only the first value of each response header is kept
                val headers2: Map<String, String> = response?.headers?.toMap()
                    ?.mapValues { (_, values) -> values.first() } ?: emptyMap()

                // NetworkLogger
                platformCommonClient.networkLogger?.logExchange(
                    protocol,
                    url,
                    segmentList,
                    queryParams,
                    method.value,
                    requestHeaders,
                    requestBody,
                    response?.requestTime?.timestamp ?: -1L,
                    headers2,
                    body,
                    response?.responseTime?.timestamp ?: -1L,
                    response?.version?.let { "${it.name}/${it.major}.${it.minor}" },
                    response?.status?.value,
                    platformCommonClient.httpClientProvider.isCronetActive
                )

                // headers2 holds the flattened response headers; the headers parameter of this
                // method was merged into headersList above and is sent with the request.
                Resource.Success(NetworkResponse(body, headers2))
            } catch (e: Exception) {
                AppLogger.log("NetworkClientNew failure " + e.message)
                val protocol = URLProtocol.HTTPS.name
                val requestHeaders = headersList ?: emptyMap()
                val headers2 = emptyMap<String, String>()
                platformCommonClient.networkLogger?.logExchange(
                    protocol,
                    url,
                    segmentList,
                    queryParams,
                    method.value,
                    requestHeaders,
                    requestBody,
                    -1L,
                    headers2,
                    null,
                    -1L,
                    null,
                    null,
                    platformCommonClient.httpClientProvider.isCronetActive
                )
                NetworkResponse<String?>(null, headers2)
                // Wraps the transport exception so callers get it as Result2.Error.
                Resource.Error(KtorNetworkError(e))
            }
            // Here networkResponse is a Success from any completed exchange or an Error wrapping
            // the transport exception.
            when (networkResponse) {
                is Resource.Success -> {
                    val responseBody = networkResponse.data?.responseBody
                    if (responseBody != null) {
                        // A null from parsePostedResponse is reported as EmptyServerResponse, the
                        // same error a missing body gives.
                        buzzFeedParser.parsePostedResponse(responseBody)?.let { Result2.Success(it) } ?: Result2.Error(EmptyServerResponse())
                    } else {
                        Result2.Error(EmptyServerResponse())
                    }
                }
                is Resource.Error -> Result2.Error(networkResponse.exception)
                else -> Result2.Error(IllegalStateException())
            }
        } catch (e: Exception) {
            // Catches parse failures and errors from outside the inner try, prints the message,
            // and returns it as Result2.Error.
            println("postRemoteReactionOnSticky API Failure: " + e.message)
            Result2.Error(e)
        }
    }

    private suspend fun postRemoteReactionOnEntity(
        postReactionOnEntityInitData: PostReactionOnEntityInitData?,
        reactionOnEntityPostData: ReactionOnEntityPostData?
    ): Result2<ReactionOnEntityApiResponse> =
        withContext(ioDispatcher) {
            // The default path is built by string interpolation, so entityType post and entityId
            // 42 give /live/interactions/post/42/reaction, and a null init data writes the text
            // null into both places. The body is serialized here, outside
            // postRemoteEntityReaction's try, so a serializer exception reaches the caller instead
            // of becoming Result2.Error. This is the only POST helper that forwards queryParams.
            postRemoteEntityReaction(
                (postReactionOnEntityInitData?.urlEndPoint
                    ?: "/live/interactions/${postReactionOnEntityInitData?.entityType}/${postReactionOnEntityInitData?.entityId}/reaction").splitPathSegments(),
                buzzFeedParser.serializeReactionOnEntityPostData(reactionOnEntityPostData),
                postReactionOnEntityInitData?.headers,
                postReactionOnEntityInitData?.queryParams
            )
        }

    /*
        Buzz Reaction Post Api
    */
    private suspend fun postRemoteReactionOnStickyForStream(
        postReactionStickyForStreamInitData: PostReactionStickyForStreamInitData?,
        reactionInteractionMessage: ReactionInteractionMessage?
    ): Result2<BuzzActionResult> =
        withContext(ioDispatcher) {
            // The default path uses channelId and streamId, which Kotlin interpolation renders as
            // null when the init data is null. Serialization runs before postRemoteReaction is
            // entered, so its exceptions are not turned into Result2.Error.
            postRemoteReaction(
                (postReactionStickyForStreamInitData?.urlEndPoint
                    ?: "/live/interactions/v1/${postReactionStickyForStreamInitData?.channelId}/${postReactionStickyForStreamInitData?.streamId}/chat/reaction").splitPathSegments(),
                buzzFeedParser.serializeReactionInteractionMessage(reactionInteractionMessage),
                postReactionStickyForStreamInitData?.headers
            )
        }

    @Suppress("unused")
    private suspend fun postRemoteReactionOnStickyForTrend(
        postReactionStickyForTrendInitData: PostReactionStickyForTrendInitData?,
        reactionInteractionMessage: ReactionInteractionMessage?
    ): Result2<BuzzActionResult> =
        withContext(ioDispatcher) {
            postRemoteReaction(
                postReactionStickyForTrendInitData?.urlEndPoint.splitPathSegments(),
                buzzFeedParser.serializeReactionInteractionMessage(reactionInteractionMessage),
                postReactionStickyForTrendInitData?.headers
            )
        }

    /*
        Buzz Reaction Post Api
    */
    private suspend fun postRemoteReactionOnStream(
        postReactionStreamInitData: PostReactionStreamInitData?,
        reactionOnStreamPostData: ReactionOnStreamPostData?
    ): Result2<BuzzActionResult> =
        withContext(ioDispatcher) {
            // Stream reactions default to a path keyed only by streamId; headers come from the
            // init data and no query parameters are sent.
            postRemoteReaction(
                (postReactionStreamInitData?.urlEndPoint
                    ?: "/live/interactions/stream/${postReactionStreamInitData?.streamId}/reaction").splitPathSegments(),
                buzzFeedParser.serializeReactionOnStreamPostData(reactionOnStreamPostData),
                postReactionStreamInitData?.headers
            )
        }

    @Suppress("unused")
    private suspend fun postRemoteStickyOnTrendApi(
        postStickyOnTrendInitData: PostStickyOnTrendInitData?,
        stickyOnTrendApiPostData: StickyOnTrendApiPostData?
    ): Result2<BuzzActionResult> =
        withContext(ioDispatcher) {
            postRemoteReaction(
                (postStickyOnTrendInitData?.urlEndPoint ?: "/trend/interactions/v1/comment").splitPathSegments(),
                buzzFeedParser.serializeStickyOnTrendPostData(stickyOnTrendApiPostData),
                postStickyOnTrendInitData?.headers
            )
        }

    /*
        Buzz View Post Api
    */
    private suspend fun postRemoteViewCount(
        postInitData: PostInitData?,
        entityViewPostData: EntityViewPostData?
    ): Result2<BuzzActionResult> =
        withContext(ioDispatcher) {
            // The views path is a fixed default, so unlike the reaction paths it contains no
            // values from the init data and stays the same when postInitData is null.
            postRemoteReaction(
                (postInitData?.urlEndPoint ?: "/buzz/interactions/v1/views").splitPathSegments(),
                buzzFeedParser.serializeEntityViewPostData(entityViewPostData),
                postInitData?.headers
            )
        }
}
