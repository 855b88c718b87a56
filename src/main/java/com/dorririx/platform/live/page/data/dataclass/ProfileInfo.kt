/*
 * Gathers a profile's channel data, counts and about text from JSON. It writes them to a Parcel as
 * a nested StreamData block followed by the numbers and the text. The channel block is written
 * into the same Parcel by StreamData's own writeToParcel with no length before it.
 * ProfileInfoCreator must therefore hand the parcel to StreamData.CREATOR at exactly that point
 * and let it read its fields before the counts are read. followingCount, viewCount and about are
 * non-null, and about is read back with !!.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

class ProfileInfo(
    @SerializedName("channelInfo")
    val channelInfo: StreamData?,

    @SerializedName("fc")
    val followerCount: Int?,

    @SerializedName("following")
    val followingCount: Int,

    @SerializedName("asviews")
    val viewCount: Int,

    @SerializedName("about")
    val about: String
): BaseModel() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading 0 marks an absent channel, and 1 means StreamData's fields follow at once.
        if (channelInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            channelInfo.writeToParcel(dest, flags)
        }
        if (followerCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(followerCount)
        }
        // followingCount and viewCount are written as plain ints with no flag, since they can't be
        // null.
        dest.writeInt(followingCount)
        dest.writeInt(viewCount)
        dest.writeString(about)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProfileInfo) return false

        if (channelInfo != other.channelInfo) return false
        if (followerCount != other.followerCount) return false
        if (followingCount != other.followingCount) return false
        if (viewCount != other.viewCount) return false
        if (about != other.about) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channelInfo?.hashCode() ?: 0
        result = 31 * result + (followerCount?.hashCode() ?: 0)
        // A non-null Int is added as its own value, so followingCount = 12 adds 12 to the running
        // result after it is multiplied by 31.
        result = 31 * result + followingCount
        result = 31 * result + viewCount
        result = 31 * result + about.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProfileInfo(channelInfo=$channelInfo, fc=$followerCount, following=$followingCount, asviews=$viewCount, about=$about)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileInfo> = ProfileInfoCreator()

    }

    class ProfileInfoCreator : Parcelable.Creator<ProfileInfo> {
        override fun createFromParcel(parcel: Parcel): ProfileInfo {
            // The nested createFromParcel has to consume exactly what StreamData.writeToParcel
            // wrote, so that the followerCount flag read next lines up with the one written after
            // the block.
            return ProfileInfo(
                if (parcel.readInt() == 0) null else StreamData.CREATOR.createFromParcel(parcel), //channelInfo: StreamData?,
                if (parcel.readInt() == 0) null else parcel.readInt(), //followerCount: Int?,
                parcel.readInt(), //followingCount: Int,
                parcel.readInt(), //viewCount: Int,
                parcel.readString()!! //about: String
            )
        }

        override fun newArray(size: Int): Array<ProfileInfo?> {
            return arrayOfNulls(size)
        }
    }
}
