/*
 * Carries a stream id, a channel id and the id compared against the signed-in user through an
 * Android Parcel, with writeToParcel and ModelCreator keeping the same field order.
 */
package com.dorririx.platform.gifting

import android.os.Parcel
import android.os.Parcelable

data class LiveGiftConfigModel(val streamId: String, val channelId: String, val doneBy: String) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(streamId)
        out.writeString(channelId)
        out.writeString(doneBy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LiveGiftConfigModel> = ModelCreator()
    }

    class ModelCreator : Parcelable.Creator<LiveGiftConfigModel> {

        override fun createFromParcel(parcel: Parcel): LiveGiftConfigModel {
            // Reads the fields in the order they were written; a null string in the parcel throws
            // at the !!.
            val streamId = parcel.readString()!!
            val channelId = parcel.readString()!!
            val doneBy = parcel.readString()!!
            return LiveGiftConfigModel(streamId, channelId, doneBy)
        }

        override fun newArray(size: Int): Array<LiveGiftConfigModel?> {
            return arrayOfNulls(size)
        }
    }
}
