/*
 * Packs the arguments for a buzz screen into a Parcel. The nested BuzzDeeplinkParams, the Boolean
 * and each nullable Int are written after a 0 or 1 presence flag. The two strings rely on Parcel's
 * own null handling. The constructor must consume values in exactly the order writeToParcel
 * produces them.
 */
package com.dorririx.buzz_ui.args

import android.os.Parcel
import android.os.Parcelable

data class BuzzFragmentArgs(
    val trendId: String?,
    val deeplinkParams: BuzzDeeplinkParams? = null,
    val emitSessionEventOnClose: Boolean? = null,
    val localWidgetData: String? = null,
    val pageIndex: Int?,
    val statusBarColor: Int? = null,
    val backgroundColour: Int? = null,
) : Parcelable {
    /**
     * Each optional slot reads its flag first, and the arguments are evaluated left to right. A
     * pageIndex of 3 consumes the 1 and then the 3, while a null pageIndex consumes only the 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else BuzzDeeplinkParams.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
    )

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        parcel.writeString(trendId)
        if (deeplinkParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested params are written inline with no class name, so the reader calls
            // BuzzDeeplinkParams.createFromParcel directly after the flag.
            deeplinkParams.writeToParcel(parcel, flags)
        }
        if (emitSessionEventOnClose == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean travels as an int: true is written as 1 and false as 0, and the reader
            // treats any non-zero value as true.
            parcel.writeInt(if (emitSessionEventOnClose) 1 else 0)
        }
        parcel.writeString(localWidgetData)
        if (pageIndex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(pageIndex)
        }
        if (statusBarColor == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(statusBarColor)
        }
        if (backgroundColour == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(backgroundColour)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BuzzFragmentArgs> {
        override fun createFromParcel(parcel: Parcel): BuzzFragmentArgs = BuzzFragmentArgs(parcel)

        override fun newArray(size: Int): Array<BuzzFragmentArgs?> = arrayOfNulls(size)
    }
}
