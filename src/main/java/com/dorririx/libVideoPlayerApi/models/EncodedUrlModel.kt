/*
 * Holds URL pieces read by Gson and joins them into a video URL as prefix + quality + base +
 * resolution, taking the quality from the vq map and the resolution from the extensionsMeta entry
 * at the given index. Parceling is written by hand. writeToParcel and EncodedUrlModelCreator must
 * keep the same field order, with an int 0/1 flag ahead of each nullable collection.
 */
package com.dorririx.libVideoPlayerApi.models

import android.os.Parcel
import android.os.Parcelable
import android.util.Pair
import com.google.gson.annotations.SerializedName

data class EncodedUrlModel(
    @SerializedName("pre")
    private val pre: String?,
    @SerializedName("vq")
    private val videoQualityMap: Map<String, String>?,
    @SerializedName("base")
    private val base: String?,
    @SerializedName("extensionsMeta")
    private val extensionsMeta: List<Map<String, List<String>>>?,
    ) : Parcelable {


    private fun getBaseUrl(): String? {
        return base
    }

    private fun getPrefix(): String? {
        return pre
    }

    /**
     * Returns (quality, resolution) or null. The resolution is the first key of the map at index,
     * so an out-of-range index or an empty map gives null. Example: extensionsMeta [{"720":
     * ["low"]}], data saver on, vq {low: "l/", medium: "m/"} gives ("l/", "720").
     */
    private fun pickQualityAndExtension(index: Int, isDataSaverEnabled: Boolean): Pair<String, String>? {
        if (videoQualityMap == null || extensionsMeta == null) {
            return null
        }
        val resolution = if (index < extensionsMeta.size) {
            extensionsMeta[index].keys.firstOrNull()
        } else null

        val langList = if (isDataSaverEnabled && resolution != null) {
            extensionsMeta[index][resolution]
        } else null

        // The "low" tier is tried only with data saver on and "low" listed for that resolution,
        // and falls back to "medium" when vq has no "low". Otherwise "medium" is used, so a vq map
        // without "medium" gives null.
        val quality = if (isDataSaverEnabled && resolution != null && langList?.contains("low") == true) {
            videoQualityMap["low"] ?: videoQualityMap["medium"]
        } else {
            videoQualityMap["medium"]
        }
        return if (quality != null && resolution != null) {
            Pair(quality, resolution)
        } else null
    }

    /**
     * Null unless all four parts are present and a pair was picked. With pre "p", base "b" and the
     * pair ("l/", "720"), the result is "pl/b720".
     */
    fun buildUrl(index: Int, isDataSaverEnabled: Boolean): String? {
        if (pre == null || videoQualityMap == null || base == null || extensionsMeta == null) {
            return null
        }
        return pickQualityAndExtension(index, isDataSaverEnabled)?.let { Pair ->
            getPrefix() + Pair.first + getBaseUrl() + Pair.second
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel layout: pre, flag, map size, key/value pairs, base, flag, list size, then for each
     * map its size and its key/string-list pairs.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pre)
        if (videoQualityMap == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(videoQualityMap.size)
            for ((key, value) in videoQualityMap) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        parcel.writeString(base)
        if (extensionsMeta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(extensionsMeta.size)
            for (map in extensionsMeta) {
                parcel.writeInt(map.size)
                for ((key, value) in map) {
                    parcel.writeString(key)
                    parcel.writeStringList(value)
                }
            }
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each readString()!! throws if a key or
     * value comes back null.
     */
    class EncodedUrlModelCreator : Parcelable.Creator<EncodedUrlModel> {
        override fun createFromParcel(parcel: Parcel): EncodedUrlModel {
            val pre = parcel.readString()
            val videoQualityMap: MutableMap<String, String>?
            videoQualityMap = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                mutableMapOf<String, String>().apply {
                    repeat(size) {
                        this[parcel.readString()!!] = parcel.readString()!!
                    }
                }
            }
            val base = parcel.readString()
            // Rebuilds extensionsMeta; the inner size is each map's entry count and shadows the
            // outer list size.
            val removedUrlMeta: MutableList<MutableMap<String, MutableList<String>>>? = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                mutableListOf<MutableMap<String, MutableList<String>>>().apply {
                    repeat(size) {
                        val size = parcel.readInt()
                        this.add(mutableMapOf<String, MutableList<String>>().apply {
                            repeat(size) {
                                this[parcel.readString()!!] = parcel.createStringArrayList()!!
                            }
                        })
                    }
                }
            }
            return EncodedUrlModel(pre, videoQualityMap, base, removedUrlMeta)
        }

        override fun newArray(size: Int): Array<EncodedUrlModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EncodedUrlModel> = EncodedUrlModelCreator()
    }
}
