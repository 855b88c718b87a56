/*
 * Builds image URLs from a prefix, a base path, an optional width-by-height pair and a suffix, and
 * carries that data through a Parcel. buildDefaultUrl first calls chooseDimension to pick a pair
 * from the ni map, then passes it to buildUrl with suffix index 0. The write and read sides must
 * keep the same field order: pre, pref, a map presence flag with the map's size and pairs, then
 * base.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.dorririx.core.util.DataSaverManager
import com.google.gson.annotations.SerializedName

data class ImageDataModel(
    @field:SerializedName("pre")
    private val pre: String,

    @field:SerializedName("pref")
    private val pref: List<String>?,

    @field:SerializedName("ni")
    private val niMap: Map<Int, Int>?,

    @field:SerializedName("base")
    private val base: String?
) : BaseModel() {

    companion object CREATOR : Parcelable.Creator<ImageDataModel> {

        override fun createFromParcel(parcel: Parcel): ImageDataModel {
            val prefix = parcel.readString()!!
            val suffixes = parcel.createStringArrayList()
            // A leading 0 means the map was null; otherwise a count and that many key-value pairs
            // follow. The LinkedHashMap keeps them in written order, so the first-entry fallback
            // in chooseDimension picks the same pair after a round trip.
            val niMap = if (parcel.readInt() == 0) {
                null
            } else {
                val n = parcel.readInt()
                val map = LinkedHashMap<Int, Int>(n)
                repeat(n) {
                    map[parcel.readInt()] = parcel.readInt()
                }
                map
            }
            val basePath = parcel.readString()
            return ImageDataModel(prefix, suffixes, niMap, basePath)
        }

        override fun newArray(size: Int): Array<ImageDataModel?> {
            return arrayOfNulls(size)
        }
    }

    // Falls back to a lower default resolution when data saver is on, then to the first available size.
    fun chooseDimension(ni: Int? = null): Pair<Int, Int>? {
        // With ni null and data saver off, key 720 is looked up. If the map lacks it, the first
        // entry is returned; a null or empty map gives null.
        val niToBeUsed = ni ?: (if (DataSaverManager.isDataSaverActive()) 540 else 720)
        return niMap?.get(niToBeUsed)?.let {
            niToBeUsed to it
        } ?: niMap?.entries?.firstOrNull()?.let {
            it.key to it.value
        }
    }

    fun buildUrl(index: Int = 0, imageDimension: Pair<Int, Int>?): String {
        return StringBuilder().apply {
            append(pre)
            append(base)
            imageDimension?.let {
                append("_")
                append(it.first)
                append("x")
                append(it.second)
            }
            // Example: pre "a/", base "b", dimension (720, 1280) and no pref give
            // "a/b_720x1280.jpeg". An index past the end of pref also falls back to ".jpeg".
            append(if (pref != null && index < pref.size) pref[index] else ".jpeg")
        }.toString()
    }

    fun buildDefaultUrl(ni: Int?): String {
        val imageDimension = chooseDimension(ni)
        return buildUrl(0, imageDimension)
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pre)
        dest.writeStringList(pref)
        if (niMap == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(niMap.size)
            niMap.forEach { (key, value) ->
                dest.writeInt(key)
                dest.writeInt(value)
            }
        }
        dest.writeString(base)
    }

    override fun describeContents(): Int {
        return 0
    }


}
