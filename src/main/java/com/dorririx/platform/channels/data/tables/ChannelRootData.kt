package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import json.JsonFieldName

/**
 * dataState has no JSON key and is mutable, yet it counts in equals and hashCode.
 */
data class ChannelRootData(@JsonFieldName("gsc")
                           val gsc: Int, @JsonFieldName("data")
                           val channelResponse: ChannelResponseData?,
                           var dataState:Boolean) : Serializable
