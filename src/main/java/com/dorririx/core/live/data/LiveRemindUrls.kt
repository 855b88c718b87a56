package com.dorririx.core.live.data

object LiveRemindUrls {
    // The "streamId" placeholder in the path is replaced by the actual stream id
    fun buildRemindUrl(streamId: String?): String? = streamId?.let { id ->
        "/live/activity/v1/remind/streamId".replace(
            "streamId",
            id
        )
    }

}
