/*
 * Holds one scheduled stream entry that Moshi builds from JSON and Android carries between
 * components as a Parcelable. writeToParcel writes the constructor fields in declaration order and
 * then calls writeScheduleFields. CREATOR reads the fields back in that same order and then calls
 * readScheduleFields, so the two sides must change together.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleCancelledModel(

        @Json(name = "message") val message: String? = null,

        @Json(name = "title") override val title: String,

        @Json(name = "desc") override val desc: String? = null,

        @Json(name = "time") override val epochTime: Long,

        @Json(name = "streamId") override val streamId: String,

        @Json(name = "channelId") override val channelId: String,

        @Json(name = "shapeId") override val shapeID: String? = null,

        @Json(name = "tag") override val tag: String? = null,

        @Json(name = "goLiveEnabled") override val goLiveEnabled: Boolean = false,

        @Json(name = "type") override val type: String


) : ScheduledModel() {
    /**
     * Nullable strings go through writeString so a null survives the round trip, and goLiveEnabled
     * is stored as 1 or 0. The inherited fields are written last, after type, which is where
     * createFromParcel expects them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(message)
            writeString(title)
            writeString(desc)
            writeLong(epochTime)
            writeString(streamId)
            writeString(channelId)
            writeString(shapeID)
            writeString(tag)
            writeInt(if (goLiveEnabled) 1 else 0)
            writeString(type)
            writeScheduleFields(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScheduleCancelledModel> {
        /**
         * Reads must match the write order exactly. The `!!` on title, streamId, channelId and
         * type throws if the parcel holds null there, and readScheduleFields then fills the base
         * fields on the new object.
         */
        override fun createFromParcel(parcel: Parcel): ScheduleCancelledModel {
            return ScheduleCancelledModel(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()!!
            ).apply { readScheduleFields(parcel) }
        }

        override fun newArray(size: Int): Array<ScheduleCancelledModel?> {
            return arrayOfNulls(size)
        }
    }


}
