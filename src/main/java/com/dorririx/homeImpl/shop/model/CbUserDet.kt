/*
 * Holds user details that Gson fills from the JSON names in SerializedName and that can be written
 * to and rebuilt from a Parcel. writeToParcel and createFromParcel must list fields in the same
 * order. The nullable creatorCommId and profileInfo each get a 0/1 presence flag first.
 * ProfileInfo is written inline through its own writeToParcel. StoryUserBadge goes through
 * writeParcelable and ImageURLni through Java serialization. Any field added to the constructor
 * needs a matching write and read at the same position.
 */
package com.dorririx.homeImpl.shop.model

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.constants.ImageURLni
import com.dorririx.core.live.data.StoryUserBadge
import com.google.gson.annotations.SerializedName

data class CbUserDet(
    @SerializedName("id") private val id: String,
    @SerializedName("ff") private val following: Boolean,
    @SerializedName("userCommId") private val creatorCommId: Int?,
    @SerializedName("initials") private val userInitials: String?,
    @SerializedName("ni") val imageURLni: ImageURLni?,
    @SerializedName("profileInfo") private val profileInfo: ProfileInfo?,
    @SerializedName("username") private val userName: String?,
    @SerializedName("userBadge") private val storyUserBadge: StoryUserBadge?,
    @SerializedName("bigSqImgUrl") val bigSqImgUrl: String?,
    @SerializedName("smallImage") private val smallImage: String?,
): BaseDetModel() {
    /**
     * Not written to the Parcel, so a rebuilt object gets this fixed value from its initializer.
     */
    private val userType: String = "cb_user"

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(if (following) 1 else 0)
        // Flag 1 means an Int follows. For example, creatorCommId 42 writes 1 then 42, while null
        // writes only 0, and the reader uses the flag to decide whether to read again.
        parcel.writeInt(if (creatorCommId == null) 0 else 1)
        creatorCommId?.let { parcel.writeInt(it) }
        parcel.writeString(userInitials)
        parcel.writeSerializable(imageURLni)
        // The ProfileInfo fields follow the flag with no wrapper, so the reader must call
        // ProfileInfo.CREATOR at exactly this point.
        parcel.writeInt(if (profileInfo == null) 0 else 1)
        profileInfo?.writeToParcel(parcel, flags)
        parcel.writeString(userName)
        parcel.writeParcelable(storyUserBadge, flags)
        parcel.writeString(bigSqImgUrl)
        parcel.writeString(smallImage)
    }

    companion object CREATOR : Parcelable.Creator<CbUserDet> {
        override fun createFromParcel(parcel: Parcel): CbUserDet {
            // Reads back in write order. readString()!! for id throws if the Parcel holds null at
            // that position.
            return CbUserDet(
                parcel.readString()!!,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readSerializable() as ImageURLni?,
                if (parcel.readInt() == 0) null else ProfileInfo.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readParcelable(CbUserDet::class.java.classLoader),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CbUserDet?> {
            return arrayOfNulls(size)
        }
    }

}
