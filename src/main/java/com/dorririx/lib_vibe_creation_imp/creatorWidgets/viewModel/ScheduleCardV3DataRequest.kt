package com.dorririx.lib_vibe_creation_imp.creatorWidgets.viewModel

import app.creator.widget.CreatorWidgetPostInitData
import app.state2.Result2
import bff.schedule.ScheduleV3ApiResponse
import com.dorririx.core_networking.dataMocking.EmptyServerResponse
import com.dorririx.core_networking.pathMatches
import com.dorririx.core_networking.resolveUrl
import com.dorririx.core_networking.splitPathSegments
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType

/**
 * GETs the schedule card v3 data with the configured application headers (ScheduleCardV3UrlBlock
 * and ScheduleCardV3HeadersBlock build the request) and parses it; every failure, and an answer
 * the parser can't read, comes back as Result2.Error.
 */
internal suspend fun scheduleCardV3DataRequest(
    initData: CreatorWidgetPostInitData?,
    viewModel: CreatorWidgetsViewModelImpl
): Result2<ScheduleV3ApiResponse> = try {
    val segments = initData?.urlEndPoint.splitPathSegments() ?: emptyList()
    val client = viewModel.networkClient.platformCommonClient
    val config = client.networkConfigProvider?.networkClient
    val partnerPath = config?.partnerPathSegment
    var host = if (initData?.pointToBff == true) config?.bffHost else config?.appHost
    if (partnerPath.pathMatches(segments)) {
        host = partnerPath.resolveUrl(host)
    }
    val builder = HttpRequestBuilder()
    builder.method = HttpMethod.Get
    builder.url(ScheduleCardV3UrlBlock(host, config?.port, segments))
    builder.headers(ScheduleCardV3HeadersBlock(config?.applicationHeaders))
    builder.contentType(ContentType.Application.Json)
    val responseBody = HttpStatement(builder, client.httpClient).execute().body<String>()
    viewModel.widgetFeedParser.parseScheduleCardV3Data(responseBody)?.let { Result2.Success(it) }
        ?: Result2.Error(EmptyServerResponse())
} catch (e: Exception) {
    Result2.Error(e)
}
