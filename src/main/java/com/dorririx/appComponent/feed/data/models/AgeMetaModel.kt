/*
 * Carries a heading and an optional list of AgeSlab entries read by Gson. The list is parcelled as
 * a presence flag, then its size, then each slab's own fields, and the Parcel constructor reads
 * back in that same order.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AgeMetaModel(
    @field:SerializedName("heading") val heading: String?,
    @field:SerializedName("slabs") val slabs: List<AgeSlab>?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else mutableListOf<AgeSlab>().apply {
            repeat(parcel.readInt()) {
                add(AgeSlab.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(heading)
        if (slabs == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(slabs.size)
            // Slabs are written in list order. Since list equality compares elements in order, a
            // parcel round trip gives back an equal model.
            for (i in slabs) {
                i.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgeMetaModel) return false

        if (heading != other.heading) return false
        if (slabs != other.slabs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = heading?.hashCode() ?: 0
        result = 31 * result + (slabs?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AgeMetaModel(heading=$heading, slabs=$slabs)"
    }

    companion object CREATOR : Parcelable.Creator<AgeMetaModel> {
        override fun createFromParcel(parcel: Parcel): AgeMetaModel {
            return AgeMetaModel(parcel)
        }

        override fun newArray(size: Int): Array<AgeMetaModel?> {
            return arrayOfNulls(size)
        }
    }
}
