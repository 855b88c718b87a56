/*
 * Holds the age slab and gender identifiers, read from the JSON keys "age" and "gender", as an
 * immutable Parcelable. writeToParcel writes ageSlabId and then genderId, and CREATOR reads them
 * back in that order, so the two must change together. equals and hashCode compare both fields, so
 * two instances with the same identifiers behave as the same key.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

/**
 * Data class containing user data relevant for this feature
 */
class AgeGenderServerData(@SerializedName("age") val ageSlabId: String? = null,
                          @SerializedName("gender") val genderId: String? = null) : BaseModel(){

    companion object CREATOR : Parcelable.Creator<AgeGenderServerData> {
        override fun createFromParcel(parcel: Parcel): AgeGenderServerData {
            // The first string read becomes ageSlabId and the second becomes genderId, and a null
            // written in either position comes back as null.
            return AgeGenderServerData( parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int):  Array<AgeGenderServerData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgeGenderServerData) return false

        if (ageSlabId != other.ageSlabId) return false
        if (genderId != other.genderId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = ageSlabId?.hashCode() ?: 0
        result = 31 * result + (genderId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AgeGenderServerData(ageSlabId=$ageSlabId, genderId=$genderId)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(ageSlabId)
        out.writeString(genderId)
    }
}
