package com.dorririx.creation.features.trending

import com.dorririx.creation.fx.remote.FXResponseParser
import com.dorririx.creation.paging.BasePagingResponse
import com.dorririx.creation.paging.ResponseData
import com.dorririx.creation.paging.ResponseParser
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads a page of trending hashtags ({"data": {"features": [...], "prev", "next"}, "gsc"}); the
 * overlays' fx data are read by their "type" as the fx server's. A page without "data" has no items.
 */
class TrendingResponseParser : ResponseParser<TrendingModel>() {

    @Suppress("UNCHECKED_CAST")
    override fun parse(response: String): ResponseData<TrendingModel> {
        val type = Types.newParameterizedType(BasePagingResponse::class.java, TrendingModel::class.java)
        val page = Moshi.Builder().add(FXResponseParser.buildSubtypeFactory()).build()
            .adapter<Any>(type).fromJson(response) as BasePagingResponse<TrendingModel>
        return page.responseData ?: ResponseData()
    }
}
