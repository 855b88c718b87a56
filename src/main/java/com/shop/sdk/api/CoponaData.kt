/*
 * Carries a set of optional identifier strings and an optional string map across Android process
 * or component boundaries by writing them to a Parcel by hand. writeToParcel writes the six
 * strings in a fixed order, then the map. The private Parcel constructor reads them back in the
 * same order, using readExtras for the map. CREATOR is the entry point Android uses to rebuild
 * instances.
 */
package com.shop.sdk.api

import android.os.Parcel
import android.os.Parcelable

data class CoponaData(
    val gpId: String?,
    val glanceId: String? = null,
    val userId: String?,
    val apiKey: String? = null,
    val glImpId: String? = null,
    val deviceId: String? = null,
    val appCommonExtras: Map<String, String>? = null,
) : Parcelable {

    /**
     * Reads must follow writeToParcel's order exactly; reordering a field in one place without the
     * other shifts every later value.
     */
    private constructor(`in`: Parcel) : this(
        gpId = `in`.readString(),
        glanceId = `in`.readString(),
        userId = `in`.readString(),
        apiKey = `in`.readString(),
        glImpId = `in`.readString(),
        deviceId = `in`.readString(),
        appCommonExtras = readExtras(`in`)
    )

    override fun toString(): String {
        return "CoponaData(gpId=$gpId, glanceId=$glanceId, userId=$userId, apiKey=$apiKey, glImpId=$glImpId, deviceId=$deviceId, appCommonExtras=$appCommonExtras)"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(gpId)
            writeString(glanceId)
            writeString(userId)
            writeString(apiKey)
            writeString(glImpId)
            writeString(deviceId)
            val extras = appCommonExtras
            // A lone 0 marks a null map, while an empty map writes 1 then size 0, so the reader
            // can tell null from empty.
            if (extras == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(extras.size)
                for ((key, value) in extras) {
                    writeString(key)
                    writeString(value)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoponaData> = object : Parcelable.Creator<CoponaData> {
            override fun createFromParcel(source: Parcel): CoponaData {
                return CoponaData(source)
            }

            override fun newArray(size: Int): Array<CoponaData?> {
                return arrayOfNulls(size)
            }

        }

        @Suppress("UNCHECKED_CAST")
        private fun readExtras(source: Parcel): Map<String, String>? {
            // The 0/1 flag written by writeToParcel decides between null and a map.
            if (source.readInt() == 0) {
                return null
            }
            val size = source.readInt()
            // For {"a"->"b"} the parcel holds 1, 1, "a", "b": flag, size, then one key/value pair.
            // LinkedHashMap keeps the written order.
            val map = LinkedHashMap<String?, String?>(size)
            for (i in 0 until size) {
                map.put(source.readString(), source.readString())
            }
            // The cast is not checked at runtime, so entries are returned exactly as read.
            return map as Map<String, String>
        }
    }

}
