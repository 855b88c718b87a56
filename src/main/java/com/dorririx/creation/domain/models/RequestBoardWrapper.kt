/*
 * Carries a request board's settings and timing together with its list of RequestBoardItem
 * entries, and moves them through an Android Parcel. writeToParcel writes each field in a fixed
 * order and puts a 0 or 1 presence int before every nullable value except the strings.
 * WrapperCreator reads the fields back in that same order and hands each list entry to
 * RequestBoardItem's own CREATOR.
 */
package com.dorririx.creation.domain.models

import android.os.Parcel
import android.os.Parcelable

data class RequestBoardWrapper(
    val id: String,
    val isWinner: Boolean?,
    val rbTopIconUrl: String?,
    val rbBgImageUrl: String?,
    val title: String?,
    val duration: Long?,
    var currentDuration: Long?,
    val rbStartTime: Long?,
    val launch: Boolean?,
    val isUpdateVote: Boolean?,
    val list: ArrayList<RequestBoardItem>?
) : Parcelable {
    override fun describeContents() = 0

    override fun toString(): String {
        return "RequestBoardWrapper(id=$id, isWinner=$isWinner, rbTopIconUrl=$rbTopIconUrl, rbBgImageUrl=$rbBgImageUrl, title=$title, duration=$duration, currentDuration=$currentDuration, rbStartTime=$rbStartTime, launch=$launch, isUpdateVote=$isUpdateVote, list=$list)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(id)
        // Nullable booleans take two ints: isWinner false writes 1, 0 and null writes only 0, and
        // launch and isUpdateVote follow the same pattern.
        if(isWinner == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(if (isWinner) 1 else 0)
        }
        writeString(rbTopIconUrl)
        writeString(rbBgImageUrl)
        writeString(title)
        if(duration == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(duration)
        }
        // Copied to a local val because a mutable property cannot be smart cast to non-null for
        // writeLong.
        val currentDuration = this@RequestBoardWrapper.currentDuration
        if(currentDuration == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(currentDuration)
        }
        if(rbStartTime == null)
            writeInt(0)
        else {
            writeInt(1)
            writeLong(rbStartTime)
        }
        if(launch == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(if (launch) 1 else 0)
        }
        if(isUpdateVote == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(if (isUpdateVote) 1 else 0)
        }

        // The list is written as a presence marker, its size, then each item in RequestBoardItem's
        // format, so two items give 1, 2 followed by both item records.
        if(list == null)
            writeInt(0)
        else {
            writeInt(1)
            writeInt(list.size)
            for (item in list)
                item.writeToParcel(this, flags)
        }
    }

    class WrapperCreator : Parcelable.Creator<RequestBoardWrapper> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // Arguments are evaluated left to right, so this sequence must stay in the exact order
            // of writeToParcel; moving a field on either side misreads every later value.
            RequestBoardWrapper(
                readString()!!, // id
                if(readInt() == 0) null else readInt() != 0, // isWinner
                readString(), // rbTopIconUrl
                readString(), // rbBgImageUrl
                readString(), // title
                if(readInt() == 0) null else readLong(), // duration
                if(readInt() == 0) null else readLong(), // currentDuration
                if(readInt() == 0) null else readLong(), // rbStartTime
                if(readInt() == 0) null else readInt() != 0, // launch
                if(readInt() == 0) null else readInt() != 0, // isUpdateVote
                if(readInt() == 0) null else {
                    // size items are read back one after another from the same parcel position,
                    // each consuming exactly what its writeToParcel wrote.
                    val size = readInt()
                    val list = ArrayList<RequestBoardItem>(size)
                    for (i in 0 until size)
                        list.add(RequestBoardItem.CREATOR.createFromParcel(this))
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<RequestBoardWrapper?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestBoardWrapper> = WrapperCreator()
    }
}
