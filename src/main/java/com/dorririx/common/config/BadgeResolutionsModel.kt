/*
 * Holds optional image references for a badge at four fixed pixel sizes, filled by Gson from JSON
 * keys such as "20x20", and lets callers ask whether a size is present. As a Parcelable it writes
 * the four strings in a fixed order (20, 30, 56, 170), and the Parcel constructor reads them back
 * in that same order, so the two must change together.
 */
package com.dorririx.common.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BadgeResolutionsModel(

    @SerializedName("20x20")
    private val res_20: String? = null,

    @SerializedName("30x30")
    private val res_30: String? = null,

    @SerializedName("56x56")
    private val res_56: String? = null,

    @SerializedName("170x170")
    private val res_170: String? = null

) : Parcelable {

    /**
     * Only these four exact keys can match, and any other string, such as "20X20" or "", gives
     * false. A size counts as present whenever its value is non-null, even if that value is empty.
     */
    fun hasResolution(res: String) = when (res) {
        "20x20" -> {
            res_20 != null
        }
        "30x30" -> {
            res_30 != null
        }
        "56x56" -> {
            res_56 != null
        }
        "170x170" -> {
            res_170 != null
        }
        else -> {
            false
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Null fields are written as null strings and come back as null through readString.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(res_20)
        parcel.writeString(res_30)
        parcel.writeString(res_56)
        parcel.writeString(res_170)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android can find it as the static creator field that
     * Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<BadgeResolutionsModel> {
        override fun createFromParcel(parcel: Parcel): BadgeResolutionsModel {
            return BadgeResolutionsModel(parcel)
        }

        override fun newArray(size: Int): Array<BadgeResolutionsModel?> {
            return arrayOfNulls(size)
        }
    }

}
