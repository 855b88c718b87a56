/*
 * Holds one age option, an id and a display text, both nullable and mapped from the JSON keys id
 * and txt. It is parcelled as two strings in field order, and equals and hashCode use both values,
 * which AgeMetaModel relies on when it compares slab lists.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AgeSlab(
    @field:SerializedName("id") val id: String?,
    @field:SerializedName("txt") val text: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgeSlab) return false

        if (id != other.id) return false
        if (text != other.text) return false

        return true
    }

    /**
     * Example: for id null and text t, the result is 31*0 + t.hashCode(), which equals
     * t.hashCode().
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AgeSlab(id=$id, text=$text)"
    }

    companion object CREATOR : Parcelable.Creator<AgeSlab> {
        override fun createFromParcel(parcel: Parcel): AgeSlab {
            return AgeSlab(parcel)
        }

        override fun newArray(size: Int): Array<AgeSlab?> {
            return arrayOfNulls(size)
        }
    }
}
