/*
 * Wraps a nullable list of nullable CreatorsModel entries from the JSON key creators. Parcelling
 * uses markers at two levels: an int flag for the list itself, then its size, then for each
 * element an int flag followed by that element's data when it is present. This lets both a null
 * list and null entries survive a round trip, and the Parcel constructor reads the same sequence.
 */
package com.dorririx.appComponent.feed.data.models

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import com.google.gson.annotations.SerializedName

class CreatorsMetaModel(@field:SerializedName("creators")
                        val creatorsModel: ArrayList<CreatorsModel?>?) : BaseModel() {

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else ArrayList<CreatorsModel?>().apply {
            // Example: the list [a, null] is written as 1, 2, 1, a's data, 0. The loop below runs
            // twice, adding a and then null.
            repeat(parcel.readInt()) {
                // each element carries its own null marker
                add(if (parcel.readInt() == 0) null else CreatorsModel.CREATOR.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (creatorsModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(creatorsModel.size)
            // Elements are written in list order, which the constructor's repeat loop relies on
            // when it rebuilds the list.
            creatorsModel.forEach {
                if(it == null) {
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    it.writeToParcel(parcel, flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreatorsMetaModel) return false

        // List equality compares elements in order, including null entries.
        if (creatorsModel != other.creatorsModel) return false

        return true
    }

    /**
     * Delegates to the list's hashCode, so a null list gives 0 while an empty list gives 1,
     * following the List hashCode rule.
     */
    override fun hashCode(): Int {
        return creatorsModel?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "CreatorsMetaModel(creatorsModel=$creatorsModel)"
    }

    companion object CREATOR : Parcelable.Creator<CreatorsMetaModel> {
        override fun createFromParcel(parcel: Parcel): CreatorsMetaModel {
            return CreatorsMetaModel(parcel)
        }

        override fun newArray(size: Int): Array<CreatorsMetaModel?> {
            return arrayOfNulls(size)
        }
    }
}
