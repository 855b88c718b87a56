/*
 * Pairs a trend's HashtagInfo with its required overlay info under the JSON keys hashtagInfo and
 * overlay, and serves as an FxRemoteItem.
 */
package com.dorririx.creation.features.trending

import com.dorririx.creation.fx.remote.FxRemoteItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TrendingModel(
        @Json(name = "hashtagInfo") val hashTagInfo: HashtagInfo,
        @Json(name = "overlay") val trendGfxOverlay: TrendGfxOverlayInfo
) : FxRemoteItem
