package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import json.JsonFieldName

/**
 * Java serialization of this throws unless the stored Meta is also Serializable.
 */
data class ChannelListData(
    val list: ArrayList<ChannelListItem>?,
    @JsonFieldName("meta")
    val meta: Meta?
) : Serializable
