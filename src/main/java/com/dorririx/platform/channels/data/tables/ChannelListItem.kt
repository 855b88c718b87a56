/*
 * A single channel list entry with nullable id, ty and Data payload.
 */
package com.dorririx.platform.channels.data.tables

import java.io.Serializable
import com.google.gson.annotations.SerializedName

data class ChannelListItem(
    @SerializedName("id")
    val id: String?, @SerializedName("ty")
    val ty: String?, @SerializedName("data")
    val data: Data?

) : Serializable
