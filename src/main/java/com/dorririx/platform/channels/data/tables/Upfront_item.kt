package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import json.JsonFieldName

/**
 * Both text and url may be null; check before display or navigation.
 */
data class Upfront_item(

    @JsonFieldName("text")
    val text: String?,
    @JsonFieldName("url")
    val url: String?
) : Serializable
