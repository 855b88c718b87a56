/*
 * Carries a story author's profile data, which Gson fills from the JSON keys in the annotations,
 * and flattens it into an Android Parcel. writeToParcel and the CREATOR's createFromParcel form a
 * matched pair. The reader pulls strings, ints and markers in exactly the order the writer pushed
 * them. Any field that is added, removed or reordered must therefore change on both sides
 * together.
 */
package com.dorririx.platform.feed.data.models.detmodels

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.feed.data.models.detmodels.storydata.StoryUserBadge

data class StoryUserModel(
    @SerializedName("id") val id: String?,
    @SerializedName("image") val profileImage: String?,
    @SerializedName("ni") val imageURLni: Map<String, String>?,
    @SerializedName("initials") val userInitials: String?,
    @SerializedName("username") val userName: String?,
    @SerializedName("url") val userDeepLink: String?,
    @SerializedName("ff") val following: Boolean,
    @SerializedName("tick") val tick: Boolean,
    @SerializedName("bf") val isBlocked: Boolean?,
    @SerializedName("h") val handle: String?,
    @SerializedName("preUserTy") val preUserTy: Int?,
    @SerializedName("sf") val showFollow: Boolean?,
    @SerializedName("userBadge") val storyUserBadge: StoryUserBadge?
) : BaseDetModel() {
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a 1/0 marker telling whether a value follows
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(profileImage)
        // The map is written as marker, entry count, then key and value for each entry. For
        // example, {"a" to "x"} becomes 1, 1, "a", "x", while an empty map writes 1, 0 and stays
        // distinct from null.
        if (imageURLni != null) {
            parcel.writeInt(1)
            parcel.writeInt(imageURLni.size)
            for (item in imageURLni.entries) {
                parcel.writeString(item.key)
                parcel.writeString(item.value)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(userInitials)
        parcel.writeString(userName)
        parcel.writeString(userDeepLink)
        // These two flags are non-null, so each is stored as a plain 1 or 0 with no presence
        // marker ahead of it.
        parcel.writeInt(if (following) 1 else 0)
        parcel.writeInt(if (tick) 1 else 0)
        if (isBlocked != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isBlocked) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(handle)
        if (preUserTy != null) {
            parcel.writeInt(1)
            parcel.writeInt(preUserTy)
        } else {
            parcel.writeInt(0)
        }
        if (showFollow != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (showFollow) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (storyUserBadge != null) {
            parcel.writeInt(1)
            // The badge writes its own fields right after the marker, and the reader hands the
            // parcel to the badge's creator at that same position.
            storyUserBadge.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<StoryUserModel> {
        override fun createFromParcel(parcel: Parcel): StoryUserModel {
            // Reading any value out of turn shifts every later read, so this sequence mirrors
            // writeToParcel step for step.
            val id = parcel.readString()
            val profileImage = parcel.readString()
            val imageURLni = if (parcel.readInt() != 0) {
                // The stored count drives the loop down to zero, so a count of 0 yields an empty
                // map. The !! assertions hold because the map's key and value types are non-null,
                // so the writer never stores null there.
                var size = parcel.readInt()
                val temp = LinkedHashMap<String, String>(size)
                while (size != 0) {
                    temp[parcel.readString()!!] = parcel.readString()!!
                    size--
                }
                temp
            } else null
            val userInitials = parcel.readString()
            val userName = parcel.readString()
            val userDeepLink = parcel.readString()
            val following = parcel.readInt() != 0
            val tick = parcel.readInt() != 0
            // The first int decides whether a second one is read. The pair 1, 0 gives false, 1, 1
            // gives true, and a lone 0 gives null.
            val isBlocked = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val handle = parcel.readString()
            val preUserTy = if (parcel.readInt() != 0) parcel.readInt() else null
            val showFollow = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            val storyUserBadge = if (parcel.readInt() != 0) parcelableCreator<StoryUserBadge>().createFromParcel(parcel) else null
            return StoryUserModel(
                id, profileImage, imageURLni, userInitials, userName, userDeepLink,
                following, tick, isBlocked, handle, preUserTy, showFollow, storyUserBadge
            )
        }

        /**
         * Builds an array of the requested size with every slot null, to be filled by later reads.
         */
        override fun newArray(size: Int): Array<StoryUserModel?> = arrayOfNulls(size)
    }
}
