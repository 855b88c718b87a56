package com.dorririx.homeImpl.shop

import he.c_2

data class StreamInfo2 constructor(
    @c_2("streamId")
    val streamId: String,
    @c_2("scheduleTime")
    val scheduleTime: Long,
) {
    override fun toString(): String {
        // Prints as "Stream(streamId=a1, scheduleTime=0)", not with the class name.
        return "Stream(streamId=$streamId, scheduleTime=$scheduleTime)"
    }
}
