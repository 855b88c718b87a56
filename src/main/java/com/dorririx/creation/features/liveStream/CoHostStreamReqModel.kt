/*
 * Carries the stream, channel and co-host ids for a co-host request. Moshi reads it from JSON, and
 * it can be passed between Android components as a Parcelable.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CoHostStreamReqModel(
    @Json(name = "streamId") val streamId: String,
    @Json(name = "channelId") val channelId : String,
    @Json(name = "cohostUid") val cohostUid : String,
    ) : Parcelable {

    /**
     * Writes the three strings in a fixed order, and createFromParcel must read them back in the
     * same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streamId)
        parcel.writeString(channelId)
        parcel.writeString(cohostUid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoHostStreamReqModel> {
        /**
         * readString()!! throws if a slot holds null, so all three fields must have been written
         * non-null.
         */
        override fun createFromParcel(parcel: Parcel): CoHostStreamReqModel {
            return CoHostStreamReqModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CoHostStreamReqModel?> {
            return arrayOfNulls(size)
        }
    }


}
