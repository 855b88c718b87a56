/*
 * Holds one page: the decoded items under "features" plus optional previous and next page URLs,
 * defaulting to an empty list and nulls.
 */
package com.dorririx.creation.paging

import com.dorririx.creation.fx.remote.FxRemoteItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResponseData<X : FxRemoteItem>(
  @Json(name = "features") val dataList: List<X> = listOf(),
  @Json(name = "prev") val previousUrl: String? = null,
  @Json(name = "next") val nextUrl: String? = null
)
