/*
 * Holds the request message's payload: optional user metadata, flData, comment data, a transaction
 * id under "t_id" and glId. It satisfies RtmUserInfo by exposing userMeta and commentData as
 * overrides. In the parcel, each of the three nested objects is preceded by a 0/1 flag, followed
 * by the two strings. The creator rebuilds UserMeta through its CREATOR, and FlData and
 * CommentData through kotlinx.parcelize's parcelableCreator.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AmaRequestRtmData constructor(
    @SerializedName("user_meta") override val userMeta: UserMeta?,
    @SerializedName("fl_data") private val flData: FlData?,
    @SerializedName("comment_data") override val commentData: CommentData?,
    @SerializedName("t_id") val transactionId: String?,
    @SerializedName("glId") val glId: String?
) : BaseRtmData(), RtmUserInfo {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * All five fields count, including the private flData, which therefore affects equality
     * although callers cannot read it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmaRequestRtmData) return false

        if (userMeta != other.userMeta) return false
        if (flData != other.flData) return false
        if (commentData != other.commentData) return false
        if (transactionId != other.transactionId) return false
        if (glId != other.glId) return false

        return true
    }

    /**
     * Uses the same field order as equals, with null counting as 0, so equal payloads hash alike.
     */
    override fun hashCode(): Int {
        var result = userMeta?.hashCode() ?: 0
        result = 31 * result + (flData?.hashCode() ?: 0)
        result = 31 * result + (commentData?.hashCode() ?: 0)
        result = 31 * result + (transactionId?.hashCode() ?: 0)
        result = 31 * result + (glId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "AmaRequestRtmData(userMeta=$userMeta, flData=$flData, commentData=$commentData, transactionId=$transactionId, glId=$glId)"

    /**
     * A null object writes only a 0; a present one writes 1 followed by its own bytes. For
     * example, userMeta null, flData set and commentData null writes 0, 1, flData bytes, 0, then
     * both strings. The reader relies on each flag to know whether nested bytes follow.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        if (userMeta == null) {
            writeInt(0)
        } else {
            writeInt(1)
            // userMeta is a val, so the null check smart-casts it and no !! is needed.
            userMeta.writeToParcel(out, flags)
        }
        if (flData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            flData.writeToParcel(out, flags)
        }
        if (commentData == null) {
            writeInt(0)
        } else {
            writeInt(1)
            commentData.writeToParcel(out, flags)
        }
        writeString(transactionId)
        writeString(glId)
    }

    companion object CREATOR : Parcelable.Creator<AmaRequestRtmData> {
        /**
         * Must read in writeToParcel's order; reading a flag as anything other than 0 hands the
         * following bytes to the nested creator.
         */
        override fun createFromParcel(parcel: Parcel): AmaRequestRtmData = AmaRequestRtmData(
            userMeta = with(parcel) { if (readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel) },
            flData = with(parcel) { if (readInt() == 0) null else parcelableCreator<FlData>().createFromParcel(parcel) },
            commentData = with(parcel) { if (readInt() == 0) null else parcelableCreator<CommentData>().createFromParcel(parcel) },
            transactionId = parcel.readString(),
            glId = parcel.readString()
        )

        override fun newArray(size: Int): Array<AmaRequestRtmData?> = arrayOfNulls(size)
    }
}
