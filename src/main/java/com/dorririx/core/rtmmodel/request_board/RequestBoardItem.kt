/*
 * Holds one request board entry's id, name, vote count, two boolean flags and a progress value,
 * and moves it through an Android Parcel. writeToParcel writes the six fields in declaration
 * order, booleans as 1 or 0, and RequestBoardItemCreator reads them back in that same order.
 */
package com.dorririx.core.rtmmodel.request_board

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class RequestBoardItem(
    val id: String,
    val name: String,
    val voteCount: Int = 0,
    var isHighest: Boolean = false,
    var isVoted: Boolean = false,
    var progress: Float = 0f
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(voteCount)
        parcel.writeInt(if (isHighest) 1 else 0)
        parcel.writeInt(if (isVoted) 1 else 0)
        parcel.writeFloat(progress)
    }

    class RequestBoardItemCreator : Parcelable.Creator<RequestBoardItem> {
        override fun newArray(size: Int): Array<RequestBoardItem?> {
            return arrayOfNulls(size)
        }

        /**
         * Each !! throws if the parcel holds a null string at that position; any nonzero flag int
         * reads back as true.
         */
        override fun createFromParcel(source: Parcel): RequestBoardItem {
            return RequestBoardItem(
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                source.readInt() != 0,
                source.readInt() != 0,
                source.readFloat(),
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestBoardItem> = RequestBoardItemCreator()
    }
}
