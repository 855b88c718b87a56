/*
 * Pairs a list of names with a list of cities and carries both through a Parcel as string lists.
 * CREATOR rebuilds the model by reading the lists in the same order, names first and then cities.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class SocialStripNameCityModel(val userNames: List<String>, val userCities: List<String>): Parcelable {
    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<SocialStripNameCityModel> {
            override fun newArray(size: Int) = arrayOfNulls<SocialStripNameCityModel>(size)

            // The !! holds because both properties are non-null, so writeToParcel never writes a
            // null list.
            override fun createFromParcel(parcel: Parcel) = SocialStripNameCityModel(
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!
            )
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(userNames)
        dest.writeStringList(userCities)
    }

    override fun describeContents(): Int = 0
}
