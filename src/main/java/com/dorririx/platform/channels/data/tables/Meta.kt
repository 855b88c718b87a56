package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import json.JsonFieldName

/**
 * Property names match the JSON keys; both values may be null.
 */
data class Meta(

    @JsonFieldName("max_upfront_count")
    val max_upfront_count: Int?,
    @JsonFieldName("upfront_item")
    val upfront_item: Upfront_item?
) : Serializable
