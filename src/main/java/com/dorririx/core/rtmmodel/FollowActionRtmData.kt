/*
 * Carries the payload of a follow-action real-time message, which holds optional user info, follow
 * data and comment data. It is read from JSON under the serialized names and passed between
 * Android components as a Parcelable. writeToParcel and the CREATOR must agree on three blocks in
 * the same order. Each block is an int presence flag, followed by the nested object's own parcel
 * data when the flag is 1.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FollowActionRtmData(@SerializedName("user_meta") override val userMeta: UserMeta?,
                               @SerializedName("fl_data") private val flData: FlData?,
                               @SerializedName("comment_data") override val commentData: CommentData?) :
        BaseRtmData(), RtmUserInfo {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null field is written as 0 alone, and a present one as 1 and then its contents. For
     * example, userMeta present with the other two null gives 1, userMeta's data, 0, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (userMeta == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            userMeta.writeToParcel(dest, flags)
        }
        if (flData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            flData.writeToParcel(dest, flags)
        }
        if (commentData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            commentData.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<FollowActionRtmData> {
        override fun createFromParcel(parcel: Parcel): FollowActionRtmData {
            // Kotlin evaluates the arguments left to right, so each flag is read just before its
            // nested object, matching writeToParcel. A flag of 0 consumes nothing further.
            return FollowActionRtmData(if (parcel.readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<FlData>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<CommentData>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<FollowActionRtmData?> {
            return arrayOfNulls(size)
        }

    }
}
