/*
 * Models a paged JSON reply: an optional "data" object that holds the page, and an integer "gsc"
 * field.
 */
package com.dorririx.creation.paging

import com.dorririx.creation.fx.remote.FxRemoteItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BasePagingResponse<T : FxRemoteItem>(@Json(name = "data") val responseData: ResponseData<T>?, @Json(name = "gsc") val gsc: Int)
