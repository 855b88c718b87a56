/*
 * Carries a profile's display and follow fields, which Gson fills from JSON and which
 * writeToParcel and CREATOR.createFromParcel copy across Android Parcels. Both methods walk the
 * eleven fields in constructor order. The nullable Boolean ff and the nullable Int followers each
 * get a leading 1/0 presence int, while strings are written directly. The fields ty, url and
 * username are non-null, so the reader asserts them with !!.
 */
package com.dorririx.platform.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ProfileFollowData(
    @SerializedName("ff")
    val ff: Boolean?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("followers")
    val followers: Int?,
    @SerializedName("ty")
    val ty: String,
    @SerializedName("about")
    val about: String?,
    @SerializedName("h")
    val handle: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("tick")
    val tick: String?,
    @SerializedName("origURL")
    val origURL: String?,
    @SerializedName("url")
    val url: String,
    @SerializedName("username")
    val username: String
) : BaseDetModel() {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            if (ff != null) {
                writeInt(1)
                // When present, ff takes two ints, a 1 marker and then 1 or 0 for its value; false
                // writes 1, 0, and null writes only 0.
                writeInt(if (ff) 1 else 0)
            } else {
                writeInt(0)
            }
            writeString(image)
            if (followers != null) {
                writeInt(1)
                writeInt(followers)
            } else {
                writeInt(0)
            }
            writeString(ty)
            writeString(about)
            writeString(handle)
            writeString(id)
            writeString(tick)
            writeString(origURL)
            writeString(url)
            writeString(username)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProfileFollowData> {
        override fun createFromParcel(source: Parcel): ProfileFollowData {

            // The marker is read first; a 0 marker gives null without reading a value int, so the
            // image string is the next read.
            val ff = if (source.readInt() != 0) source.readInt() != 0 else null
            val image = source.readString()
            val followers = if (source.readInt() != 0) source.readInt() else null
            val ty = source.readString()!!
            val about = source.readString()
            val handle = source.readString()
            val id = source.readString()
            val tick = source.readString()
            val origURL = source.readString()
            val url = source.readString()!!
            val username = source.readString()!!
            return ProfileFollowData(
                ff,
                image,
                followers,
                ty,
                about,
                handle,
                id,
                tick,
                origURL,
                url,
                username
            )
        }

        override fun newArray(size: Int): Array<ProfileFollowData?> = arrayOfNulls(size)
    }
}
