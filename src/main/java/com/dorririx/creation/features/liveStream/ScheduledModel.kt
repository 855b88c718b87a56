package com.dorririx.creation.features.liveStream

import android.os.Parcelable
import com.squareup.moshi.Json

abstract class ScheduledModel: Parcelable {
    @Transient
    open val shouldResumeLive: Boolean = false
    @Json(name = "time")
    abstract val epochTime: Long
    @Json(name = "title")
    abstract val title: String
    @Json(name = "desc")
    abstract val desc: String?
    @Json(name = "type")
    abstract val type: String
    @Json(name = "streamId")
    abstract val streamId: String
    @Json(name = "channelId")
    abstract val channelId: String
    @Json(name = "goLiveEnabled")
    abstract val goLiveEnabled: Boolean
    @Json(name = "tag")
    abstract val tag: String?
    @Json(name = "shapeId")
    abstract val shapeID: String?
    @Json(name = "trendIds")
    var trendIds: List<String> = emptyList()
    @Json(name = "duration")
    var durationMin = 5
    @Json(name = "tags")
    var tags: List<String> = emptyList()
    @Json(name = "status")
    var status: String? = "SCHEDULED"
    @Json(name = "streamPreviewImage")
    var streamPreviewImage : String? = null
    @Json(name = "trailer")
    var trailer: TrailerInfo? = null
    @Json(name = "contentRelevanceFor")
    var contentRelevanceFor: String = "UNISEX"

    companion object
}
