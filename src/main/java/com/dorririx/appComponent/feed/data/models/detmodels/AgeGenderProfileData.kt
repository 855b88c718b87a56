/*
 * Holds a user's gender and birth year as nullable strings, mapped from the JSON keys "gender" and
 * "birthYr" and passed between components as a Parcelable. CREATOR rebuilds an instance by reading
 * the two strings in the same order that writeToParcel writes them. equals, hashCode and toString
 * all use both fields, and because the fields are mutable, clear can reset them in place.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

/**
 * Data class containing user data relevant for this feature
 */
class AgeGenderProfileData(@SerializedName("gender") var gender: String? = null,
                           @SerializedName("birthYr") var birthYr : String? = null) : BaseModel(){

    companion object CREATOR : Parcelable.Creator<AgeGenderProfileData> {
        override fun createFromParcel(parcel: Parcel): AgeGenderProfileData {
            // Reads gender first and birthYr second, so this order must stay in step with
            // writeToParcel.
            return AgeGenderProfileData( parcel.readString(),parcel.readString())
        }

        override fun newArray(size: Int):  Array<AgeGenderProfileData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AgeGenderProfileData) return false

        if (gender != other.gender) return false
        if (birthYr != other.birthYr) return false
        return true
    }

    override fun hashCode(): Int {
        // Example: with both fields null the result is 0, and with only birthYr set it is just
        // that string's hash, since 31*0 adds nothing. Because the fields are var, the hash
        // changes after clear or an assignment.
        var result = gender?.hashCode() ?: 0
        result = 31 * result + (birthYr?.hashCode() ?: 0)
        return result
    }

    fun clear() {
        gender = null
        birthYr = null
    }

    override fun toString(): String {
        return "AgeGenderProfileData(gender=$gender, birthYr=$birthYr)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(gender)
        out.writeString(birthYr)
    }
}
