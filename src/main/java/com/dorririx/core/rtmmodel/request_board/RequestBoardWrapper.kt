/*
 * Bundles a request board's id, timing values, image URLs, title, optional RbPremium and list of
 * RequestBoardItem entries, and moves them through an Android Parcel. writeToParcel writes the
 * scalar fields in declaration order and passes the premium to RbPremium.writeToParcel behind a
 * presence flag. It writes the list as a count followed by each item. RequestBoardWrapperCreator
 * reads the identical sequence and calls the nested creators at the same points, so a change to
 * field order on one side must be matched on the other.
 */
package com.dorririx.core.rtmmodel.request_board

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class RequestBoardWrapper(
    val id: String,
    val isWinner: Boolean = false,
    val autoCloseTime: Long,
    val rbTopIconUrl: String,
    val rbBgImageUrl: String,
    val title: String,
    val requestBoardPremium: RbPremium?,
    val duration: Long,
    val plId: String,
    var currentDuration: Long,
    val rbStartTime: Long,
    val launch: Boolean,
    val launchId: String,
    val isUpdateVote: Boolean,
    val list: ArrayList<RequestBoardItem>

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (isWinner) 1 else 0)
        parcel.writeLong(autoCloseTime)
        parcel.writeString(rbTopIconUrl)
        parcel.writeString(rbBgImageUrl)
        parcel.writeString(title)
        // A 0 flag means null and nothing follows. A 1 flag means RbPremium's own flag-and-value
        // pairs follow inline with no length prefix, so the reader at the matching step must
        // consume exactly what RbPremium wrote.
        if (requestBoardPremium == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            requestBoardPremium.writeToParcel(parcel, flags)
        }
        parcel.writeLong(duration)
        parcel.writeString(plId)
        parcel.writeLong(currentDuration)
        parcel.writeLong(rbStartTime)
        parcel.writeInt(if (launch) 1 else 0)
        parcel.writeString(launchId)
        parcel.writeInt(if (isUpdateVote) 1 else 0)
        // Items carry no delimiter, so the count tells the reader how many to parse; an empty list
        // writes just 0.
        parcel.writeInt(list.size)
        list.forEach { it.writeToParcel(parcel, flags) }
    }

    class RequestBoardWrapperCreator : Parcelable.Creator<RequestBoardWrapper> {
        override fun createFromParcel(parcel: Parcel): RequestBoardWrapper {
            // Each !! in this method throws NullPointerException if the parcel holds a null string
            // at that position.
            val id = parcel.readString()!!
            val isWinner = parcel.readInt() != 0
            val autoCloseTime = parcel.readLong()
            val rbTopIconUrl = parcel.readString()!!
            val rbBgImageUrl: String = parcel.readString()!!
            val title: String = parcel.readString()!!
            val rbPremium = if (parcel.readInt() == 0) null else RbPremium.CREATOR.createFromParcel(parcel)
            val duration = parcel.readLong()
            val plId = parcel.readString()!!
            val currentDuration = parcel.readLong()
            val rbStartTime = parcel.readLong()
            val isLaunch = parcel.readInt() != 0
            val launchId = parcel.readString()!!
            val isUpdateVote = parcel.readInt() != 0
            val list = arrayListOf<RequestBoardItem>()
            val size = parcel.readInt()
            // A size of 0 leaves the list empty; a two-item list writes 2 and then both items'
            // fields, and this loop runs for i = 0 and 1.
            for (i in 0 until size) {
                list.add(RequestBoardItem.CREATOR.createFromParcel(parcel))
            }
            return RequestBoardWrapper(
                id,
                isWinner,
                autoCloseTime,
                rbTopIconUrl,
                rbBgImageUrl,
                title,
                rbPremium,
                duration,
                plId,
                currentDuration,
                rbStartTime,
                isLaunch,
                launchId,
                isUpdateVote,
                list
            )
        }

        override fun newArray(size: Int): Array<RequestBoardWrapper?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RequestBoardWrapper> = RequestBoardWrapperCreator()
    }
}
