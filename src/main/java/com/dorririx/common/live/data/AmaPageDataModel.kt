/*
 * Describes a page as an optional cost plus channel and stream ids, readable from JSON and
 * passable through an Android Parcel. writeToParcel and CREATOR must handle the fields in the same
 * order, because Parcel data carries no field names.
 */
package com.dorririx.common.live.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AmaPageDataModel(
    @SerializedName("cost") val cost: Long?,
    @SerializedName("channelId") val channelId: String?,
    @SerializedName("streamId") val streamId: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel has no nullable long, so a marker int comes first: 0 means no cost follows, 1
        // means a long follows. For example, cost = 5 writes 1 and then 5, while null writes only
        // 0.
        if(cost == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(cost)
        }
        dest.writeString(channelId)
        dest.writeString(streamId)
    }

    companion object CREATOR : Parcelable.Creator<AmaPageDataModel> {
        /**
         * Reads the marker int first; 0 yields a null cost without reading a long, and otherwise
         * the long is read. The two strings follow in the order they were written.
         */
        override fun createFromParcel(parcel: Parcel): AmaPageDataModel {
            return AmaPageDataModel(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AmaPageDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
