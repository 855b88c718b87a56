/*
 * ProfileViewData holds profile display fields and writes them to an Android Parcel, which the
 * nested creator reads back in the same order. The seven strings are written directly, and
 * isCompactMode takes a presence int followed by its value when present, so writer and reader must
 * stay in step.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

data class ProfileViewData constructor(val name: String?,
                                       val imageUrl: String?,
                                       val clickUrl: String?,
                                       val timePosted: String?,
                                       val sponsoredLabel: String?,
                                       val viewCount: String?,
                                       val id: String? = null,
                                       val isCompactMode: Boolean? = null): ViewData, Parcelable
{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeString(clickUrl)
        parcel.writeString(timePosted)
        parcel.writeString(sponsoredLabel)
        parcel.writeString(viewCount)
        parcel.writeString(id)
        // The presence flag comes first: null writes only 0, true writes 1 then 1, and false
        // writes 1 then 0.
        parcel.writeInt(isCompactMode?.let { 1 } ?: 0)
        isCompactMode?.let {parcel.writeInt(if(isCompactMode) 1 else 0 )}
    }

    override fun describeContents(): Int {
        return 0
    }

    class ProfileViewDataCreator : android.os.Parcelable.Creator<ProfileViewData> {
        override fun createFromParcel(parcel: Parcel): ProfileViewData {
            // id is always written, even when null, so it is read back as null rather than
            // skipped, and the last argument reads the flag and then the Boolean only when the
            // flag is nonzero.
            return ProfileViewData(parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0 )
        }

        override fun newArray(size: Int): Array<ProfileViewData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Android finds this type's creator through this static CREATOR field.
         */
        @JvmField val CREATOR: android.os.Parcelable.Creator<ProfileViewData> = ProfileViewDataCreator()

    }
}
