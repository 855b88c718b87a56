/*
 * Top-level channel response, made of a gsc code, the "data" body and a mutable dataState flag.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

/**
 * dataState has no SerializedName, so Gson matches it by its field name.
 */
data class ChannelRootData(@SerializedName("gsc")
                           val gsc: Int, @SerializedName("data")
                           val channelResponse: ChannelResponseData?,
                           var dataState:Boolean) : Serializable
