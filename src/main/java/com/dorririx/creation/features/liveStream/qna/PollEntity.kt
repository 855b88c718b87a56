/*
 * A poll record passed between Android components as a Parcelable, holding the question, options,
 * expiry, answer weights and status flags; only hostUserId can be changed. writeToParcel and
 * PollEntityCreator.createFromParcel must keep the same field order, because a parcel is read back
 * by position.
 */
package com.dorririx.creation.features.liveStream.qna

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PollEntity constructor(
    val id: String,
    val question: String,
    val options: List<String>,
    val expiry: Long,
    val creativeUrl: String,
    val commaSeparatedAnswerWeights: String,
    val isLive: Boolean = false,
    val isDeclared: Boolean = false,
    val responseCount: Long = 0,
    var hostUserId: String = "",
    val isWeighted: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(question)
        parcel.writeStringList(options)
        parcel.writeLong(expiry)
        parcel.writeString(creativeUrl)
        parcel.writeString(commaSeparatedAnswerWeights)
        // Booleans are stored as ints (1 or 0) and read back with any nonzero value meaning true.
        parcel.writeInt(if (isLive) 1 else 0)
        parcel.writeInt(if (isDeclared) 1 else 0)
        parcel.writeLong(responseCount)
        parcel.writeString(hostUserId)
        parcel.writeInt(if (isWeighted) 1 else 0)
    }

    /**
     * No file descriptors are written, so there are no content flags to report.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PollEntity> = PollEntityCreator()
    }

    class PollEntityCreator : Parcelable.Creator<PollEntity> {
        /**
         * Reads follow the exact write order. The !! assertions hold because every string field is
         * written non-null, so a parcel that holds a null string in any of those positions throws
         * here.
         */
        override fun createFromParcel(parcel: Parcel): PollEntity =
            PollEntity(
                id = parcel.readString()!!,
                question = parcel.readString()!!,
                options = parcel.createStringArrayList()!!,
                expiry = parcel.readLong(),
                creativeUrl = parcel.readString()!!,
                commaSeparatedAnswerWeights = parcel.readString()!!,
                isLive = parcel.readInt() != 0,
                isDeclared = parcel.readInt() != 0,
                responseCount = parcel.readLong(),
                hostUserId = parcel.readString()!!,
                isWeighted = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<PollEntity?> = arrayOfNulls(size)
    }
}
