/*
 * Pairs a decoded payload of type T with an integer gsc value, both read from one JSON object.
 */
package com.dorririx.creation.fx.remote

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class BaseResponse<T : FxRemoteItem>(@Json(name = "data") val data: T,
	@Json(name = "gsc") val gsc: Int)
