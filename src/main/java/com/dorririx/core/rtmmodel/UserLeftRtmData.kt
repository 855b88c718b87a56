/*
 * Holds the user, fl and comment parts of a leave event, mapped from JSON through Gson. The three
 * nullable fields are parcelled as a 1 or 0 presence flag, followed by the nested object's data
 * only when the flag is 1. createFromParcel reads them back in the same order.
 */
package com.dorririx.core.rtmmodel

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserLeftRtmData(
        @SerializedName("user_meta") override val userMeta: UserMeta?,
        @SerializedName("fl_data") private val flData: FlData?,
        @SerializedName("comment_data") override val commentData: CommentData?
) : BaseRtmData(), RtmUserInfo {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserLeftRtmData> {
            override fun createFromParcel(parcel: Parcel): UserLeftRtmData {
                return UserLeftRtmData(
                    if (parcel.readInt() == 0) null else UserMeta.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<FlData>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<CommentData>().createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<UserLeftRtmData?> {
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
        // flData is private and not part of RtmUserInfo, but it still holds the middle slot.
        // Dropping it here would shift the commentData read onto the wrong bytes.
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
