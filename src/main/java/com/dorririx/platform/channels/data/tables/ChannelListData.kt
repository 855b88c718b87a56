/*
 * Holder for a channel list and its meta, serializable by Gson and by Java.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class ChannelListData(
    val list: ArrayList<ChannelListItem>?,
    @SerializedName("meta")
    val meta: Meta?
) : Serializable
