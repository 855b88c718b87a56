/*
 * Carries a map of deeplink query parameters and four optional strings through an Android Parcel.
 * writeToParcel and DeeplinkParamsCreator.createFromParcel must agree on one layout: a presence
 * flag, then the entry count and key/value pairs, then the four strings in constructor order.
 * CREATOR is the entry point for rebuilding an instance.
 */
package com.dorririx.buzz_ui_impl.args

import android.os.Parcel
import com.dorririx.composable_respository.Parcelable
import java.util.LinkedHashMap

data class BuzzDeeplinkParams(
    val queryParams: Map<String, String>?,
    val source: String?,
    val environment: String?,
    val pageContext: String?,
    val entrySourceContentId: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A 0 flag stands for a null map and 1 for a map that follows, so an empty map writes 1
        // then 0 and reads back as an empty map rather than null.
        if (queryParams == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(queryParams.size)
            queryParams.entries.forEach {
                out.writeString(it.key)
                out.writeString(it.value)
            }
        }
        // The reader takes these strings in the same order, so reordering either side would shift
        // every later field.
        out.writeString(source)
        out.writeString(environment)
        out.writeString(pageContext)
        out.writeString(entrySourceContentId)
    }

    class DeeplinkParamsCreator : android.os.Parcelable.Creator<BuzzDeeplinkParams> {
        override fun createFromParcel(parcel: Parcel): BuzzDeeplinkParams {
            val queryParamsNull = parcel.readInt() == 0
            val queryParams: Map<String, String>? =
                if (queryParamsNull) null else {
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the entries in the order they were written, so iteration
                    // order survives the round trip.
                    val queryParams = LinkedHashMap<String?, String?>(size)
                    for (i in 0 until size) {
                        queryParams[parcel.readString()] = parcel.readString()
                    }
                    // Entries are stored as read, without null checks
                    @Suppress("UNCHECKED_CAST")
                    queryParams as Map<String, String>
                }
            val source = parcel.readString()
            val env = parcel.readString()
            val context = parcel.readString()
            val entrySourceContentId = parcel.readString()
            return BuzzDeeplinkParams(queryParams, source, env, context, entrySourceContentId)
        }

        override fun newArray(size: Int): Array<BuzzDeeplinkParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<BuzzDeeplinkParams> = DeeplinkParamsCreator()
    }
}
