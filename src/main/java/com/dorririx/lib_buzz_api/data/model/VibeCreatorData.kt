/*
 * Flattens a creator profile of ten nullable fields into a Parcel and rebuilds it through CREATOR.
 * Strings are written directly, while each nullable Boolean or Int is preceded by a presence flag,
 * so writeToParcel and createFromParcel must list the fields in the same order with the same flag
 * layout.
 */
package com.dorririx.lib_buzz_api.data.model

import android.os.Parcel

import com.dorririx.composable_respository.Parcelable

data class VibeCreatorData(
        val id: String?,
        val name: String?,
        val hashId: String?,
        val ff: Boolean?,
        val initials: String?,
        val fc: Int?,
        val about: String?,
        val smallImage: String?,
        val bigImage: String?,
        val userCommId: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(hashId)
        // A presence flag of 0 stands for null; otherwise 1 is written and then the value, with
        // true as 1 and false as 0, so ff = false writes 1 then 0.
        if (ff == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (ff) 1 else 0)
        }
        dest.writeString(initials)
        if (fc == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(fc)
        }
        dest.writeString(about)
        dest.writeString(smallImage)
        dest.writeString(bigImage)
        if(userCommId == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(userCommId)
        }
    }

    companion object {

        @JvmField
        val CREATOR: android.os.Parcelable.Creator<VibeCreatorData> = object : android.os.Parcelable.Creator<VibeCreatorData> {
            override fun createFromParcel(parcel: Parcel): VibeCreatorData {
                // Each nullable Int or Boolean reads its flag first and reads the value only when
                // the flag is nonzero; a flag of 0 consumes one int, which keeps the later string
                // reads aligned.
                return VibeCreatorData(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<VibeCreatorData?> = arrayOfNulls(size)
        }
    }
}
