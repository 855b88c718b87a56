/*
 * Writes and reads a set of page arguments through an Android Parcel: a page id, a deeplink URL,
 * nested deeplink params, a close flag, widget data, a page index and BuzzUIParams. writeToParcel
 * and FragmentArgsCreator.createFromParcel must handle fields in the same order. Nullable
 * non-string fields are preceded by an int flag (0 for null, 1 for present), strings rely on
 * Parcel's own null handling, and BuzzUIParams goes through writeParcelable.
 */
package com.dorririx.buzz_ui_impl.args

import android.os.Parcel
import com.dorririx.buzz_ui_api.data.BuzzUIParams
import com.dorririx.composable_respository.Parcelable

data class BuzzFragmentArgs(
    val pageId: String?,
    val deeplinkUrl: String?,
    val deeplinkParams: BuzzDeeplinkParams? = null,
    val emitSessionEventOnClose: Boolean? = null,
    val localWidgetData: String? = null,
    val pageIndex: Int?,
    val buzzUIParams: BuzzUIParams? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pageId)
        out.writeString(deeplinkUrl)
        // The nested params are written inline with no class name, so the reader calls
        // BuzzDeeplinkParams.CREATOR directly once it sees flag 1.
        if (deeplinkParams == null) out.writeInt(0) else {
            out.writeInt(1)
            deeplinkParams.writeToParcel(out, flags)
        }
        if (emitSessionEventOnClose == null) out.writeInt(0) else {
            out.writeInt(1)
            // The Boolean is stored as an int: false writes 1 then 0, null writes only 0, and the
            // reader treats any nonzero value as true.
            out.writeInt(if (emitSessionEventOnClose) 1 else 0)
        }
        out.writeString(localWidgetData)
        // A pageIndex of 5 writes 1 then 5, while null writes only 0, so the reader must check the
        // flag before reading a value.
        if (pageIndex == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(pageIndex)
        }
        // writeParcelable records the class name with the contents and handles null on its own, so
        // no separate flag is written.
        out.writeParcelable(buzzUIParams, flags)
    }

    class FragmentArgsCreator : android.os.Parcelable.Creator<BuzzFragmentArgs> {
        override fun createFromParcel(parcel: Parcel): BuzzFragmentArgs {
            val pageID = parcel.readString()
            val deeplinkUrl = parcel.readString()
            val deeplinkParamsNull = parcel.readInt() == 0
            val deeplinkParams = if (deeplinkParamsNull) null else BuzzDeeplinkParams.CREATOR.createFromParcel(parcel)
            val emitSessionEventOnCloseNull = parcel.readInt() == 0
            val emitSessionEventOnClose = if (emitSessionEventOnCloseNull) null else parcel.readInt() != 0
            val localWidgetData = parcel.readString()
            val pageIndexNull = parcel.readInt() == 0
            val pageIndex = if (pageIndexNull) null else parcel.readInt()
            // This class's loader is passed so the stored class name of BuzzUIParams can be
            // resolved when reading.
            val buzzUIParams =
                parcel.readParcelable<BuzzUIParams?>(BuzzFragmentArgs::class.java.classLoader)
            return BuzzFragmentArgs(
                pageID,
                deeplinkUrl,
                deeplinkParams,
                emitSessionEventOnClose,
                localWidgetData,
                pageIndex,
                buzzUIParams
            )
        }

        override fun newArray(size: Int): Array<BuzzFragmentArgs?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<BuzzFragmentArgs> = FragmentArgsCreator()
    }
}
