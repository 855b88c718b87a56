/*
 * Carries the user, fl and comment parts of a join event. Gson fills it from JSON keys, and it
 * moves between processes as a Parcelable. Each of the three nullable fields is written as a
 * presence flag, 1 or 0, followed by that object's own parcel data only when the flag is 1.
 * createFromParcel reads them back in the same order, so the two methods must change together.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserJoinedRtmData(
        @SerializedName("user_meta") override val userMeta: UserMeta?,
        @SerializedName("fl_data") private val flData: FlData?,
        @SerializedName("comment_data") override val commentData: CommentData?) : BaseRtmData(), RtmUserInfo {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserJoinedRtmData> {
            override fun createFromParcel(parcel: Parcel): UserJoinedRtmData {
                // Kotlin evaluates arguments left to right, so the reads run userMeta, flData,
                // commentData. A flag of 0 yields null and reads nothing further for that slot.
                return UserJoinedRtmData(
                    if (parcel.readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<FlData>().createFromParcel(parcel),
                     if (parcel.readInt() == 0) null else parcelableCreator<CommentData>().createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<UserJoinedRtmData?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        userMeta?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        flData?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        commentData?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }
}
