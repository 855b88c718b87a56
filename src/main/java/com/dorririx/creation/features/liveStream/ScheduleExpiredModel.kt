/*
 * Carries an expired scheduled live stream, built from JSON by Moshi's generated adapter or
 * rebuilt from a Parcel. writeToParcel writes the constructor fields in a fixed order and then the
 * inherited schedule fields via writeScheduleFields. ParcelCreator reads them back in that same
 * order, so adding, removing or reordering a field means changing both sides together.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleExpiredModel(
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

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.message)
        dest.writeString(this.title)
        dest.writeString(this.desc)
        dest.writeLong(this.epochTime)
        dest.writeString(this.streamId)
        dest.writeString(this.channelId)
        dest.writeString(this.shapeID)
        dest.writeString(this.tag)
        // Stored as 1 or 0; createFromParcel turns any non-zero int back into true.
        dest.writeInt(if (this.goLiveEnabled) 1 else 0)
        dest.writeString(this.type)
        // Must stay last, because createFromParcel reads these only after the constructor
        // arguments, through readScheduleFields inside apply.
        writeScheduleFields(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduleExpiredModel> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ScheduleExpiredModel> {
        /**
         * A null read for title, streamId, channelId or type fails its !! with a
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel) =
            ScheduleExpiredModel(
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

        override fun newArray(size: Int): Array<ScheduleExpiredModel?> = arrayOfNulls(size)
    }
}
