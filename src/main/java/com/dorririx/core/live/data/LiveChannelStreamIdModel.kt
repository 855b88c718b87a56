/*
 * Carries a channel id and a stream id across Android parcels. Both strings are written and read
 * in the same order, channelId then streamId, so changing the order on only one side swaps the two
 * fields.
 */
package com.dorririx.core.live.data

import android.os.Parcel
import android.os.Parcelable

class LiveChannelStreamIdModel(val channelId: String?, var streamId: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelId)
        out.writeString(streamId)
    }
    class ChannelStreamIdCreator : Parcelable.Creator<LiveChannelStreamIdModel> {
        override fun newArray(size: Int): Array<LiveChannelStreamIdModel?> {
            return arrayOfNulls(size)
        }
        override fun createFromParcel(parcel: Parcel): LiveChannelStreamIdModel {
            return LiveChannelStreamIdModel(parcel.readString(), parcel.readString())
        }
    }
    companion object {
        /**
         * Exposes CREATOR as a static Java field, which is where Android looks for the parcel
         * creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LiveChannelStreamIdModel> = ChannelStreamIdCreator()
    }
}
