/*
 * Describes a user's badge as Gson fills it from JSON: a nested set of size references, a URL
 * prefix, an image extension, a confetti URL, a background, a title, a description and a date, all
 * optional. When parcelled it writes an int flag first, then the nested BadgeResolutionsModel's
 * four strings inline if it is present, then seven strings. The Parcel constructor consumes these
 * in the same sequence.
 */
package com.dorririx.common.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserBadgeModel(

    @SerializedName("ni")
    val resolutions: BadgeResolutionsModel? = null,

    @SerializedName("pre_url")
    val preUrl: String? = null,

    @SerializedName("image_ext")
    val imgExt: String? = null,

    @SerializedName("confetti_url")
    val confettiUrl: String? = null,

    @SerializedName("background")
    val background: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("desc")
    val description: String? = null,

    @SerializedName("date")
    val date: String? = null

) : Parcelable {

    /**
     * The flag is read first; when it is 1, BadgeResolutionsModel's constructor consumes the next
     * four strings before preUrl is read. For example, a null resolutions parcels as int 0
     * followed by exactly seven strings.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else BadgeResolutionsModel.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 flag marks whether the resolutions follow
        if (resolutions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested fields have no flag of their own and take up four string slots between
            // the flag and preUrl.
            resolutions.writeToParcel(parcel, flags)
        }
        // This order must match the seven readString calls in the Parcel constructor exactly, or
        // fields will shift into one another.
        parcel.writeString(preUrl)
        parcel.writeString(imgExt)
        parcel.writeString(confettiUrl)
        parcel.writeString(background)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserBadgeModel> {
        override fun createFromParcel(parcel: Parcel): UserBadgeModel {
            return UserBadgeModel(parcel)
        }

        override fun newArray(size: Int): Array<UserBadgeModel?> {
            return arrayOfNulls(size)
        }
    }

}
