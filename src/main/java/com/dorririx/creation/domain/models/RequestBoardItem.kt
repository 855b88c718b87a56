/*
 * Holds one entry of a request board (an id, an optional name and vote count, and a highest flag)
 * and flattens it to and from an Android Parcel through writeToParcel and the CREATOR it exposes.
 */
package com.dorririx.creation.domain.models

import android.os.Parcel
import android.os.Parcelable

data class RequestBoardItem(
    val id: String,
    val name: String?,
    val voteCount: Int? = 0,
    var isHighest: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    override fun toString(): String {
        return "RequestBoardItem(id=$id, name=$name, voteCount=$voteCount, isHighest=$isHighest)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(id)
        writeString(name)
        // A null voteCount is written as a single 0 int, and a present one as a 1 marker followed
        // by the value, so 5 becomes the ints 1, 5.
        if (voteCount == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(voteCount)
        }
        writeInt(if(isHighest) 1 else 0)
    }

    class ItemCreator: Parcelable.Creator<RequestBoardItem> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // Reads happen in the order the arguments appear, matching writeToParcel, and the
            // marker read decides whether a second int is read for voteCount.
            RequestBoardItem(
                readString()!!,
                readString(),
                if(readInt() == 0) null else readInt(),
                readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RequestBoardItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestBoardItem> = ItemCreator()
    }
}
