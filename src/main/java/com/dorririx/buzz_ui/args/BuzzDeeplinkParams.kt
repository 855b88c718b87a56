/*
 * Flattens deeplink details into a Parcel so they can pass between Android components. The Parcel
 * constructor must read fields in the same order that writeToParcel writes them. The platform uses
 * the CREATOR companion to rebuild instances.
 */
package com.dorririx.buzz_ui.args

import android.os.Parcel
import android.os.Parcelable

data class BuzzDeeplinkParams(
    val queryParams: Map<String, String>?,
    val source: String?,
    private val environment: String?,
    val pageContext: String?,
    val entrySourceContentId: String?,
) : Parcelable {
    /**
     * The map block comes first and the four strings follow. Reordering either side shifts every
     * later read.
     */
    constructor(parcel: Parcel) : this(
        readQueryParams(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
    )

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int,
    ) {
        // A leading 0 or 1 flag tells a null map apart from an empty one. An empty map writes 1
        // then 0 and reads back as empty, not null.
        if (queryParams == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(queryParams.size)
            for ((key, value) in queryParams) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        parcel.writeString(source)
        parcel.writeString(environment)
        parcel.writeString(pageContext)
        parcel.writeString(entrySourceContentId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BuzzDeeplinkParams> {
        override fun createFromParcel(parcel: Parcel): BuzzDeeplinkParams = BuzzDeeplinkParams(parcel)

        override fun newArray(size: Int): Array<BuzzDeeplinkParams?> = arrayOfNulls(size)

        // Reads a presence flag, then the entry count followed by each key and value.
        private fun readQueryParams(parcel: Parcel): Map<String, String>? {
            if (parcel.readInt() == 0) {
                return null
            }
            val size = parcel.readInt()
            val map = LinkedHashMap<String?, String?>(size)
            repeat(size) {
                // The key is read before the value, matching the write loop, and a LinkedHashMap
                // keeps the written pair order.
                map[parcel.readString()] = parcel.readString()
            }
            @Suppress("UNCHECKED_CAST")
            return map as Map<String, String>
        }
    }
}
