/*
 * Holds one story user's profile fields, filled by Gson from the JSON keys named in the
 * annotations, and passes them between Android components as a Parcelable. Equality, hashing and
 * the string form all cover every constructor field, including the private ones. writeToParcel
 * writes the fields in a fixed order and puts an int presence flag before each nullable map,
 * Boolean or Int. ParcelCreator reads them back in exactly that order, so any change to one side
 * must be made to the other. The CREATOR field is how the Android framework finds that reader.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.core.live.data.StoryUserBadge
import com.dorririx.platform.feed.data.models.detmodels.BaseDetModel
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashMap

/**
 * The follow, tick, blocked, handle and preUserTy values are private and reach other code only
 * through the two getters below and the parcel, equals and toString code.
 */
class StoryUserModel(
    @SerializedName("id")
    val id: String?,
    @SerializedName("image")
    val profileImage: String?,
    @SerializedName("ni")
    val imageURLni: Map<String,String>?,
    @SerializedName("initials")
    val userInitials: String?,
    @SerializedName("username")
    val userName: String?,
    @SerializedName("url")
    val userDeepLink: String?,
    @SerializedName("ff")
    private val following: Boolean,
    @SerializedName("tick")
    private val tick: Boolean,
    @SerializedName("bf")
    private val isBlocked: Boolean?,
    @SerializedName("h")
    private val handle: String?,
    @SerializedName("preUserTy")
    private val preUserTy: Int?,
    @SerializedName("sf")
    val showFollow: Boolean?,
    @SerializedName("userBadge")
    val storyUserBadge: StoryUserBadge?

): BaseDetModel() {

    /**
     * Exposes the private following flag as read-only.
     */
    val isFollowing: Boolean
        get() = following

    val isTick: Boolean
        get() = tick

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is StoryUserModel) return false

        if (id != o.id) return false
        if (profileImage != o.profileImage) return false
        if (imageURLni != o.imageURLni) return false
        if (userInitials != o.userInitials) return false
        if (userName != o.userName) return false
        if (userDeepLink != o.userDeepLink) return false
        // Compares through the getters, which give the same value as the private fields.
        if (isFollowing != o.isFollowing) return false
        if (isTick != o.isTick) return false
        if (isBlocked != o.isBlocked) return false
        if (handle != o.handle) return false
        if (preUserTy != o.preUserTy) return false
        if (showFollow != o.showFollow) return false
        if (storyUserBadge != o.storyUserBadge) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier hash in which a null field adds 0 and a Boolean adds 1 or 0. For
        // example, if id's hash is 5 and profileImage is null, the result is 155 after two steps.
        // It uses the same fields as equals, so equal models hash alike.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (profileImage?.hashCode() ?: 0)
        result = 31 * result + (imageURLni?.hashCode() ?: 0)
        result = 31 * result + (userInitials?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (userDeepLink?.hashCode() ?: 0)
        result = 31 * result + (if (isFollowing) 1 else 0)
        result = 31 * result + (if (isTick) 1 else 0)
        result = 31 * result + (isBlocked?.hashCode() ?: 0)
        result = 31 * result + (handle?.hashCode() ?: 0)
        result = 31 * result + (preUserTy?.hashCode() ?: 0)
        result = 31 * result + (showFollow?.hashCode() ?: 0)
        result = 31 * result + (storyUserBadge?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the private fields too, which makes the output fuller than the public properties.
     */
    override fun toString(): String {
        return "StoryUserModel(" +
                "id=$id, " +
                "profileImage=$profileImage, " +
                "imageURLni=$imageURLni, " +
                "userInitials=$userInitials, " +
                "userName=$userName, " +
                "userDeepLink=$userDeepLink, " +
                "following=$following, " +
                "tick=$tick, " +
                "isBlocked=$isBlocked, " +
                "handle=$handle, " +
                "preUserTy=$preUserTy, " +
                "showFollow=$showFollow, " +
                "storyUserBadge=$storyUserBadge" +
                ")"
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(profileImage)
        // The map is written as flag 0 if null; otherwise as 1, then the entry count, then each
        // key and value in iteration order.
        if (imageURLni == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(imageURLni.size)
            for (entry in imageURLni) {
                out.writeString(entry.key)
                out.writeString(entry.value)
            }
        }
        out.writeString(userInitials)
        out.writeString(userName)
        out.writeString(userDeepLink)
        out.writeInt(if (following) 1 else 0)
        out.writeInt(if (tick) 1 else 0)
        // A nullable Boolean takes one int when null (0) and two ints otherwise. For example,
        // false is written as 1, 0 and true as 1, 1.
        if (isBlocked == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(isBlocked) 1 else 0)
        }
        out.writeString(handle)
        // preUserTy follows the same flag-then-value layout as the Booleans, with the raw Int as
        // the value.
        if (preUserTy == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(preUserTy)
        }
        if (showFollow == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(showFollow) 1 else 0)
        }
        // The badge is written with writeParcelable and read back with readParcelable using this
        // class's class loader.
        out.writeParcelable(storyUserBadge, flags)
    }

    /**
     * Rebuilds a model by reading values in the order writeToParcel wrote them. It is exposed
     * through CREATOR.
     */
    class ParcelCreator : Parcelable.Creator<StoryUserModel> {
        override fun createFromParcel(parcel: Parcel): StoryUserModel {
            val userId = parcel.readString()
            val profileImage = parcel.readString()
            // A zero flag means the map was null and no size or entries follow.
            val urlMapExists = parcel.readInt()
            val urlMap: LinkedHashMap<String?, String?>?
            if (urlMapExists == 0) {
                urlMap = null
            } else {
                val size = parcel.readInt()
                // LinkedHashMap keeps the entries in the order they were written.
                urlMap = LinkedHashMap(size)
                repeat(size) {
                    // The key expression is evaluated before the assigned value, so the key is
                    // read first, matching the write order.
                    urlMap[parcel.readString()] = parcel.readString()
                }
            }
            // Entries are read without null checks, as they were written
            @Suppress("UNCHECKED_CAST")
            val imageURLni = urlMap as Map<String, String>?
            val initials = parcel.readString()
            // Kotlin evaluates arguments left to right, so each inline read takes the next value
            // from the parcel. Reordering these arguments would misread every later field. A
            // nullable value reads its second int only when its flag is nonzero.
            return StoryUserModel(
                userId,
                profileImage,
                imageURLni,
                initials,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readParcelable(StoryUserModel::class.java.classLoader),
            )
        }

        /**
         * Makes an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<StoryUserModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryUserModel> = ParcelCreator()
    }
}
