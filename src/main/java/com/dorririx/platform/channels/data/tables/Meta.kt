/*
 * Gson model holding a nullable max_upfront_count and an optional Upfront_item, both null when
 * absent from JSON.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class Meta(

    @SerializedName("max_upfront_count")
    val max_upfront_count: Int?,
    @SerializedName("upfront_item")
    val upfront_item: Upfront_item?
) : Serializable
