/*
 * Pairs an effect id with its text, both non-null in Kotlin and named fx_id and txt in the JSON.
 * It is parcelled as two strings in that order, and equality and hashing use both.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CreationFXModel(
    @field:SerializedName("fx_id") val fx_id: String,
    @field:SerializedName("txt") val txt: String
) : Parcelable {

    /**
     * Both reads use !! because the fields are non-null types. A parcel holding a null string at
     * either position makes construction throw NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fx_id)
        parcel.writeString(txt)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreationFXModel) return false

        if (fx_id != other.fx_id) return false
        if (txt != other.txt) return false

        return true
    }

    /**
     * No null fallbacks are needed because both fields are non-null types.
     */
    override fun hashCode(): Int {
        var result = fx_id.hashCode()
        result = 31 * result + txt.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreationFXModel(fx_id=$fx_id, txt=$txt)"
    }

    companion object CREATOR : Parcelable.Creator<CreationFXModel> {
        override fun createFromParcel(parcel: Parcel): CreationFXModel {
            return CreationFXModel(parcel)
        }

        override fun newArray(size: Int): Array<CreationFXModel?> {
            return arrayOfNulls(size)
        }
    }
}
