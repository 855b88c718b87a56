package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import json.JsonFieldName

/**
 * Every field is nullable, so readers must handle a missing id, ty or data.
 */
data class ChannelListItem(
    @JsonFieldName("id")
    val id: String?, @JsonFieldName("ty")
    val ty: String?, @JsonFieldName("data")
    val data: Data?

) : Serializable
