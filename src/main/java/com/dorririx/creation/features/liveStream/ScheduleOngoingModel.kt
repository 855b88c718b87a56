/*
 * A scheduled live-stream entry that extends ScheduledModel. Moshi maps its JSON keys, for example
 * "time" to epochTime and "creatorWidget" to creatorWidgets, and Parcelable lets it travel between
 * Android components. writeToParcel and createFromParcel must handle fields in exactly the same
 * order: this class's own fields first, then the superclass's schedule fields through
 * writeScheduleFields and readScheduleFields. shouldResumeLive is transient, so it never appears
 * in JSON.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleOngoingModel(
    @Json(name = "message")
    val message: String? = null,
    @Json(name = "title")
    override val title: String,
    @Json(name = "desc")
    override val desc: String? = null,
    @Json(name = "time")
    override val epochTime: Long,
    @Json(name = "streamId")
    override val streamId: String,
    @Json(name = "channelId")
    override val channelId: String,
    @Json(name = "shapeId")
    override val shapeID: String? = null,
    @Json(name = "tag")
    override val tag: String? = null,
    @Json(name = "goLiveEnabled")
    override val goLiveEnabled: Boolean = false,
    @Json(name = "type")
    override val type: String,
    @Json(name = "creatorWidget")
    val creatorWidgets: CreatorWidgets? = null,
    @Transient
    override var shouldResumeLive: Boolean = true
) : ScheduledModel() {
    /**
     * Returning 0 reports that no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(title)
        dest.writeString(desc)
        dest.writeLong(epochTime)
        dest.writeString(streamId)
        dest.writeString(channelId)
        dest.writeString(shapeID)
        dest.writeString(tag)
        // A Boolean is written as 1 or 0 and read back with != 0.
        dest.writeInt((if (goLiveEnabled) 1 else 0))
        dest.writeString(type)
        // The 0/1 presence flag lets the reader decide whether it must call CreatorWidgets.CREATOR
        // before reading the fields that follow.
        if (creatorWidgets == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            creatorWidgets.writeToParcel(dest, flags)
        }
        // The superclass fields come last, so createFromParcel reads them last, inside apply after
        // construction.
        writeScheduleFields(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<ScheduleOngoingModel> {
        override fun createFromParcel(parcel: Parcel): ScheduleOngoingModel {
            // Arguments are read in write order. The !! calls hold because title, streamId,
            // channelId and type are written from non-null properties. shouldResumeLive is not
            // passed, so it starts at true.
            return ScheduleOngoingModel(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else CreatorWidgets.CREATOR.createFromParcel(parcel)
            ).apply { readScheduleFields(parcel) }
        }

        override fun newArray(size: Int) = arrayOfNulls<ScheduleOngoingModel>(size)
    }
}
