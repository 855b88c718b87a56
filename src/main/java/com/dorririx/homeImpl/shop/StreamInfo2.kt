/*
 * A stream id and schedule time, read and written by Gson under the same JSON keys.
 */
package com.dorririx.homeImpl.shop

import com.google.gson.annotations.SerializedName

data class StreamInfo2 constructor(
    @SerializedName("streamId")
    val streamId: String,
    @SerializedName("scheduleTime")
    val scheduleTime: Long,
) {
    override fun toString(): String {
        return "Stream(streamId=$streamId, scheduleTime=$scheduleTime)"
    }
}
