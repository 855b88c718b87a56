/*
 * Carries a cost, a channel id and a stream id that Gson reads from JSON under the serialized
 * names, and passes between Android components as a Parcelable. CREATOR rebuilds it by reading
 * fields in exactly the order writeToParcel writes them.
 */
package com.dorririx.core.live.data

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.google.gson.annotations.SerializedName

data class AmaPageDataModel(
    @SerializedName("cost") private val cost: Long?,
    @SerializedName("channelId") private val channelId: String?,
    @SerializedName("streamId") private val streamId: String?
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Creator<AmaPageDataModel> = object : Creator<AmaPageDataModel> {
            override fun createFromParcel(parcel: Parcel) = AmaPageDataModel(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<AmaPageDataModel?>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A Parcel has no null marker for a Long, so a flag comes before cost. A null cost writes
        // only 0, and a cost of 5 writes 1 then 5. createFromParcel reads the flag first to match.
        if (cost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(cost)
        }
        // The strings follow cost in the order the constructor reads them. Swapping either side
        // would exchange channelId and streamId.
        parcel.writeString(channelId)
        parcel.writeString(streamId)
    }
}
