/*
 * Describes a user by dp, name, profile id, anonymity and follower count, with fields mapped from
 * JSON keys through Gson and parcelled by hand. The three strings go first, then each nullable
 * value as a presence int followed by the value itself. createFromParcel must read in that exact
 * order. The join and leave data classes nest it by calling UserMeta.CREATOR and writeToParcel
 * directly.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

data class UserMeta(@SerializedName("dp") val dp: String?,
                    @SerializedName("name") val name: String?,
                    @SerializedName("profile_id") val profileId: String?,
                    @SerializedName("anonymous") val isAnonymous: Boolean?,
                    @SerializedName("followers_count") private val followersCount: Int? = null
                    ) : BaseModel() {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserMeta> {
            override fun createFromParcel(parcel: Parcel): UserMeta {
                return UserMeta(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else (if (parcel.readInt() != 0) true else false),
                    if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<UserMeta?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dp)
        dest.writeString(name)
        dest.writeString(profileId)
        isAnonymous?.let {
            dest.writeInt(1)
            dest.writeInt(if (it) 1 else 0)
        } ?: dest.writeInt(0)
        // A null count writes just 0, and createFromParcel then reads no further int.
        followersCount?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)
    }
}
