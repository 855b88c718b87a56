/*
 * Carries two optional colours and a toolbar-title switch across a Parcel. writeToParcel and the
 * nested creator must keep the same field order: each colour as a presence flag then its value,
 * then the switch as 0 or 1.
 */
package com.dorririx.buzz_ui_api.data

import android.os.Parcel
import com.dorririx.composable_respository.Parcelable

data class BuzzUIParams(
    val statusBarColor: Int? = null,
    val backgroundColour: Int? = null,
    val toolbarTitleEnabled: Boolean = false
) : Parcelable {

    companion object {
        /**
         * Exposes CREATOR as a static field on BuzzUIParams rather than only through a companion
         * getter.
         */
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<BuzzUIParams> = BuzzUIParamsCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * Each nullable value is written as a presence flag followed by the value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (statusBarColor == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(statusBarColor)
        }

        if (backgroundColour == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeInt(backgroundColour)
        }

        // Any non-zero int reads back as true.
        out.writeInt(if(toolbarTitleEnabled) 1 else 0)
    }

    class BuzzUIParamsCreator : android.os.Parcelable.Creator<BuzzUIParams> {
        override fun createFromParcel(parcel: Parcel): BuzzUIParams {
            // Named arguments are evaluated in source order, so reads match the write order. For
            // example, null, 5 and true are written as 0,1,5,1 and read back as null, 5 and true.
            return BuzzUIParams(
                statusBarColor = if(parcel.readInt() == 0) null else parcel.readInt(),
                backgroundColour = if(parcel.readInt() == 0) null else parcel.readInt(),
                toolbarTitleEnabled = parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<BuzzUIParams?> {
            return arrayOfNulls<BuzzUIParams?>(size)
        }
    }
}
