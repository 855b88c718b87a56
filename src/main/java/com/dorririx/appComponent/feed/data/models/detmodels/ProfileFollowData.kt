/*
 * Holds a profile's follow details, with a JSON name set on each field, and copies them through an
 * Android Parcel. writeToParcel writes the nullable Boolean and Int behind an int presence flag (0
 * for null, 1 for present). It writes every String directly, because Parcel strings carry their
 * own null marker. ProfileFollowDataCreator reads the values back in the same fixed order, so
 * adding, removing or reordering a field needs matching edits in both methods.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.platform.navigation.data.datamodel.BaseDetModel

import serialization.JsonFieldName

data class ProfileFollowData constructor(
    @JsonFieldName("ff") private val ff: Boolean?,
    @JsonFieldName("image") private val image: String?,
    @JsonFieldName("followers") private val followers: Int?,
    @JsonFieldName("ty") private val ty: String,
    @JsonFieldName("about") private val about: String?,
    @JsonFieldName("h") private val handle: String?,
    @JsonFieldName("id") private val id: String?,
    @JsonFieldName("tick") private val tick: String?,
    @JsonFieldName("origURL") private val origURL: String?,
    @JsonFieldName("url") private val url: String,
    @JsonFieldName("username") private val username: String

) : BaseDetModel(){

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileFollowData> = ProfileFollowDataCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dout: Parcel, flags: Int) {
        if (ff == null) {
            dout.writeInt(0)
        } else {
            dout.writeInt(1)
            // The Boolean is stored as an int, so ff = false writes the pair 1, 0, while null
            // writes a single 0.
            dout.writeInt(if (ff) 1 else 0)
        }
        dout.writeString(image)
        if (followers == null) {
            dout.writeInt(0)
        } else {
            dout.writeInt(1)
            dout.writeInt(followers)
        }
        // ty, url and username are non-null constructor values, so they are never written as null,
        // and the creator's !! on those slots relies on this.
        dout.writeString(ty)
        dout.writeString(about)
        dout.writeString(handle)
        dout.writeString(id)
        dout.writeString(tick)
        dout.writeString(origURL)
        dout.writeString(url)
        dout.writeString(username)
    }

    class ProfileFollowDataCreator : Parcelable.Creator<ProfileFollowData> {
        override fun createFromParcel(din: Parcel): ProfileFollowData {
            // The reads must follow the exact write sequence; a parcel that holds null in the ty,
            // url or username slot would throw NullPointerException from !!.
            return ProfileFollowData(
                if (din.readInt() == 0) null else din.readInt() != 0,
                din.readString(),
                if (din.readInt() == 0) null else din.readInt(),
                din.readString()!!,
                din.readString(),
                din.readString(),
                din.readString(),
                din.readString(),
                din.readString(),
                din.readString()!!,
                din.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProfileFollowData?> {
            return arrayOfNulls<ProfileFollowData?>(size)
        }
    }
}
