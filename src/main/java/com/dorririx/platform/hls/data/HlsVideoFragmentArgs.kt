/*
 * Carries the six arguments for an HLS video screen and writes them to a Parcel, then reads them
 * back, in one fixed field order. The nullable uid is stored as a presence int followed by the
 * value, so createFromParcel must read fields in exactly the order writeToParcel writes them.
 */
package com.dorririx.platform.hls.data

import android.os.Parcel
import android.os.Parcelable

data class HlsVideoFragmentArgs(
    val id: String?,
    val url: String?,
    val uid: Int?,
    val aspectRatio: String?,
    val productId: String?,
    val redirectDeeplink: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) =
        with(dest) {
            writeString(id)
            writeString(url)
            // presence flag, followed by the value when present
            if (uid == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(uid)
            }
            writeString(aspectRatio)
            writeString(productId)
            writeString(redirectDeeplink)
        }

    companion object CREATOR : Parcelable.Creator<HlsVideoFragmentArgs> {
        /**
         * Reads in write order; for uid, a 0 means null, else the next int is the value. For
         * example, uid 42 is written as 1 then 42.
         */
        override fun createFromParcel(source: Parcel): HlsVideoFragmentArgs =
            HlsVideoFragmentArgs(
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString(),
                source.readString(),
                source.readString()
            )

        /**
         * Returns an empty array of the requested size for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<HlsVideoFragmentArgs?> =
            arrayOfNulls(size)
    }
}
