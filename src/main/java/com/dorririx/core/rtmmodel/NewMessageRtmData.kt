/*
 * Holds the payload of a new-message event: optional user metadata, an optional private flData
 * block and optional comment data, mapped from JSON by Gson. Each of the three parts goes into a
 * Parcel as a presence flag, followed by that part's own parcel data when it is non-null. The
 * CREATOR reads them back in the same order.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class NewMessageRtmData(
        @SerializedName("user_meta")
        override val userMeta: UserMeta?,

        @SerializedName("fl_data")
        private val flData: FlData?,

        @SerializedName("comment_data")
        override val commentData: CommentData?

) : BaseRtmData(), RtmUserInfo {

    /**
     * Equal only to another NewMessageRtmData whose three parts are all equal; the private flData
     * counts too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as NewMessageRtmData

        if (userMeta != other.userMeta) return false
        if (flData != other.flData) return false
        if (commentData != other.commentData) return false

        return true
    }

    /**
     * When all three parts are null, every step adds 0, so the hash is 0.
     */
    override fun hashCode(): Int {
        var result = userMeta?.hashCode() ?: 0
        result = 31 * result + (flData?.hashCode() ?: 0)
        result = 31 * result + (commentData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NewMessageRtmData(userMeta=$userMeta, flData=$flData, commentData=$commentData)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (userMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userMeta.writeToParcel(parcel, flags)
        }
        if (flData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            flData.writeToParcel(parcel, flags)
        }
        if (commentData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            commentData.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewMessageRtmData> {
        override fun createFromParcel(parcel: Parcel): NewMessageRtmData {
            // Each flag is read just before its part, so a 0 moves straight on to the next flag.
            // FlData and CommentData creators are found through kotlinx.parcelize's
            // parcelableCreator, and UserMeta's through its own CREATOR.
            return NewMessageRtmData(
                    if (parcel.readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<FlData>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<CommentData>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<NewMessageRtmData?> {
            return arrayOfNulls(size)
        }
    }
}
