/*
 * Abstract base for scheduled live-stream models, combining Moshi JSON field names with Android
 * parcelling. Subclasses supply the abstract properties. The mutable properties below come with
 * defaults. When parcelling, a subclass writes its own fields first and then calls
 * writeScheduleFields. On reading, it calls readScheduleFields at the same point, so both sides
 * agree on the field order.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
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
    /**
     * Defaults to 5 when JSON or a constructor leaves it unset.
     */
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

    /** Writes the fields declared here, after a model's own; [readScheduleFields] reads them back. */
    internal fun writeScheduleFields(dest: Parcel, flags: Int) {
        dest.writeStringList(trendIds)
        dest.writeInt(durationMin)
        dest.writeStringList(tags)
        dest.writeString(status)
        dest.writeString(streamPreviewImage)
        dest.writeParcelable(trailer, flags)
        dest.writeString(contentRelevanceFor)
    }

    /** Reads the fields [writeScheduleFields] wrote, in the same order. */
    internal fun readScheduleFields(parcel: Parcel) {
        // The `!!` holds for parcels from writeScheduleFields, because a non-null list is never
        // written as null.
        trendIds = parcel.createStringArrayList()!!
        durationMin = parcel.readInt()
        tags = parcel.createStringArrayList()!!
        status = parcel.readString()
        streamPreviewImage = parcel.readString()
        // The TrailerInfo class loader lets the nested Parcelable be rebuilt, and a trailer
        // written as null reads back as null.
        trailer = parcel.readParcelable(TrailerInfo::class.java.classLoader)
        // contentRelevanceFor is non-null when written, so `!!` only fails on a parcel written in
        // a different order.
        contentRelevanceFor = parcel.readString()!!
    }

    companion object
}
