/*
 * Holds one paid question entry, with its coin value, moderation and refund flags and list display
 * state, and lets Android carry it between components as a Parcel. writeToParcel and
 * createFromParcel must handle fields in the same order. Booleans travel as 0/1 ints, and nullable
 * ints travel as a flag followed by the value.
 */
package com.dorririx.creation.features.liveStream.ama

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Keeps the class and its members from being stripped or renamed by code shrinking.
 */
@Keep
data class AMAEntity(
        val id: Int = 0,
        val userId: String,
        val transactionID: String,
        val imgUrl: String,
        val name: String,
        val question: String,
        val coinValue: Long,
        var state: String,
        var reported: Boolean = false,
        var commentID: String,
        var peerId: String?,
        var rtmSrc: Int?,
        var shouldRefund: Boolean = true,
        var glId: String?,
        var currentState: String = "Pending",
        var position: Int?=null,
        var isShowProgressBar:Boolean = false
):Parcelable{
    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adding or reordering a field here needs the same change in createFromParcel, or every later
     * read shifts.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(userId)
        out.writeString(transactionID)
        out.writeString(imgUrl)
        out.writeString(name)
        out.writeString(question)
        out.writeLong(coinValue)
        out.writeString(state)
        out.writeInt(if (reported) 1 else 0)
        out.writeString(commentID)
        // peerId may be null; the reader takes it back without a null assertion.
        out.writeString(peerId)

        // Nullable ints are written as a presence flag followed by the value
        if (rtmSrc == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(rtmSrc!!)
        }

        out.writeInt(if (shouldRefund) 1 else 0)
        out.writeString(glId)
        out.writeString(currentState)
        // For example, position 3 writes 1 then 3, while null writes only 0.
        if (position==null)
            out.writeInt(0)
        else{
            out.writeInt(1)
            out.writeInt(position!!)
        }

        out.writeInt(if (isShowProgressBar) 1 else 0)
    }

    companion object{
        /**
         * Exposes CREATOR as a static field, which is where the Parcelable framework looks for it.
         */
        @JvmField
        val CREATOR:Parcelable.Creator<AMAEntity> = AMAEntityParcelCreator()
    }

    class AMAEntityParcelCreator:Parcelable.Creator<AMAEntity>{
        override fun createFromParcel(parcel: Parcel): AMAEntity {
            // Any read of a non-null string that returns null throws here.
            return AMAEntity(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) true else false,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() != 0) true else false,
                    parcel.readString(),
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) true else false)
        }

        override fun newArray(size: Int): Array<AMAEntity?> {
            return arrayOfNulls<AMAEntity>(size)
        }

    }

}
