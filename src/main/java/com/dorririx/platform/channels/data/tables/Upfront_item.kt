/*
 * Serializable Gson model of an upfront item: a nullable text label and url.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class Upfront_item(

    @SerializedName("text")
    val text: String?,
    @SerializedName("url")
    val url: String?
) : Serializable
