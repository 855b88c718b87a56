/*
 * Carries a pair of nullable type labels across Android parcel boundaries, writing both strings in
 * a fixed order and reading them back in that same order through CREATOR.
 */
package com.dorririx.lib_buzz_api.data.model

import android.os.Parcel

import com.dorririx.composable_respository.Parcelable

data class AnalyticsData(
        val entityType: String?,
        val parentType: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(entityType)
        dest.writeString(parentType)
    }

    companion object {

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<AnalyticsData> = object : android.os.Parcelable.Creator<AnalyticsData> {
            // Reads entityType then parentType, matching the write order; swapping either side
            // would silently exchange the two values.
            override fun createFromParcel(parcel: Parcel): AnalyticsData {
                return AnalyticsData(
                        parcel.readString(),
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<AnalyticsData?> = arrayOfNulls(size)
        }
    }
}
