/*
 * Holds a channel id and a stream id that can travel as JSON and inside an Android Parcel, where
 * they are written and read as two strings in a fixed order.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class BillboardSelfieCommonArgs(@Json(name = "channelId") open val channelId: String,
    @Json(name = "streamId") open val streamId: String) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelId)
        out.writeString(streamId)
    }

    class BillboardSelfieCommonArgsCreator : Parcelable.Creator<BillboardSelfieCommonArgs> {
        override fun createFromParcel(parcel: Parcel): BillboardSelfieCommonArgs {
            // Reads in the order writeToParcel wrote, channelId first; a null string fails the !!
            // check, and the result is always this base class, never a subclass.
            val args = BillboardSelfieCommonArgs(parcel.readString()!!, parcel.readString()!!)
            return args
        }

        override fun newArray(size: Int): Array<BillboardSelfieCommonArgs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BillboardSelfieCommonArgs> = BillboardSelfieCommonArgsCreator()
    }
}
