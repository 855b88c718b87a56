/*
 * Holds one upcoming scheduled stream, filled from JSON by Moshi using the keys in the @Json
 * annotations and passed between Android components as a Parcelable. writeToParcel writes the
 * constructor properties in declaration order, then a presence int and the widget data, then the
 * schedule fields through writeScheduleFields. The nested ParcelCreator reads them back in exactly
 * that order, so both sides must change together.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleUpcomingModel(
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
    override val type: String = "UPCOMING",

    @Json(name = "creatorWidget")
    val creatorWidgets: CreatorWidgets? = null

) : ScheduledModel() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(message)
        parcel.writeString(title)
        parcel.writeString(desc)
        parcel.writeLong(epochTime)
        parcel.writeString(streamId)
        parcel.writeString(channelId)
        parcel.writeString(shapeID)
        parcel.writeString(tag)
        // Booleans travel as an int, 1 for true and 0 for false, and the reader treats any nonzero
        // value as true.
        parcel.writeInt(if (goLiveEnabled) 1 else 0)
        parcel.writeString(type)
        // A 0 or 1 flag comes before the widget so the reader knows whether widget data follows;
        // for null only the 0 is written.
        if (creatorWidgets == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            creatorWidgets.writeToParcel(parcel, flags)
        }
        // Must stay last to match readScheduleFields, which createFromParcel runs only after the
        // constructor has consumed everything before it.
        writeScheduleFields(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduleUpcomingModel> = ParcelCreator()
        class ParcelCreator : Parcelable.Creator<ScheduleUpcomingModel> {
            override fun createFromParcel(parcel: Parcel): ScheduleUpcomingModel {
                // The !! reads for title, streamId, channelId and type throw if the parcel holds
                // null in those slots.
                return ScheduleUpcomingModel(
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

            override fun newArray(size: Int): Array<ScheduleUpcomingModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
