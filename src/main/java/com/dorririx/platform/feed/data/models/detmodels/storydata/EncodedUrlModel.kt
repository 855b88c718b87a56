/*
 * Builds a media URL by joining a prefix, a quality string, a base and an extension key, where the
 * quality depends on device storage and on the extensions listed at a given index. Gson fills the
 * four fields. buildUrl checks that all four are present and then asks pickQualityPair for the
 * (quality, extension) pair, returning null if any part is missing. The parcel layout writes
 * presence flags and counts before each nullable map or list, and the private constructor must
 * read them back in the same order as writeToParcel.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import android.util.Pair
import com.google.gson.annotations.SerializedName
import com.dorririx.core.util.DeviceInfo2
import com.dorririx.platform.base.data.models.BaseModel

data class EncodedUrlModel(
     @SerializedName("pre")
     private val pre: String?,
     @SerializedName("vq")
     val videoQualityMap: Map<String, String>?,
     @SerializedName("base")
     private val base: String?,
     @SerializedName("extensionsMeta")
     val extensionsMeta: List<Map<String, List<String>>>?
): BaseModel() {
    // Returns (quality, extension) for the entry at index: "low" on low-storage devices when the
    // first extension offers it, otherwise "medium".
    private fun pickQualityPair(index: Int): Pair<String, String>? {
        // Without both maps no pair can be chosen, so the result is null.
        if (videoQualityMap == null || extensionsMeta == null) return null

        var qualityExtension: String? = null
        var quality: String? = null

        // An index at or past the end leaves both values null, so the method returns null. A
        // negative index passes this check and makes extensionsMeta[index] throw.
        if (index < extensionsMeta.size) {
            val extensionsMap = extensionsMeta[index]
            val set = extensionsMap.keys
            // Only the first key is used as the extension; which key comes first depends on the
            // map's iteration order.
            val mapIterator = set.iterator()
            qualityExtension = if(mapIterator.hasNext()) {
                mapIterator.next()
            } else {
                null
            }
            val extensionsList = qualityExtension?.let { extensionsMap.get(it) }
            // Even when the "low" conditions hold, a videoQualityMap with no "low" entry yields
            // null here and falls through to "medium".
            quality = if (
                DeviceInfo2.lowStorage && qualityExtension != null
                && extensionsList != null && extensionsList.contains("low")
            ) {
                videoQualityMap["low"]
            } else {
                null
            }
            // For example, with lowStorage false, or with an extension list of ["high"], the
            // quality becomes videoQualityMap["medium"]; if that entry is also absent, the result
            // is null.
            if (quality == null) {
                quality = videoQualityMap["medium"]
            }
        }
        // The pair is returned only when both the quality and the extension were found.
        val obj = if (quality != null && qualityExtension != null) qualityExtension else null
        return if (obj != null) Pair(quality, qualityExtension) else null
    }

    /**
     * For example, pre "a/", chosen quality "q", base "/b" and extension ".e" give "a/q/b.e".
     */
    fun buildUrl(index: Int): String? {
        // The fields are copied to locals so all four can be null-checked together; any null makes
        // buildUrl return null.
        val pre = pre
        val videoQualityMap = videoQualityMap
        val base = base
        val extensionsMeta = extensionsMeta
        if (pre != null && videoQualityMap != null && base != null && extensionsMeta != null) {
            pickQualityPair(index)?.let {
                return "$pre${it.first}$base${it.second}"
            }
        }
        return null
    }

    private constructor(parcel: Parcel) : this(
        pre = parcel.readString(),
        videoQualityMap = if (parcel.readInt() != 0) {
            // Entries are read as size key-then-value string pairs, the order writeToParcel writes
            // them in.
            val size = parcel.readInt()
            val map = mutableMapOf<String?, String?>()
            var i = size
            while (i != 0) {
                val key = parcel.readString()
                val value = parcel.readString()
                map.put(key, value)
                --i
            }
            map as Map<String, String>
        } else null,
        base = parcel.readString(),
        extensionsMeta = if (parcel.readInt() != 0) {
            // The outer count gives the number of maps; each map then brings its own entry count,
            // followed by pairs of a key string and a string list.
            val size = parcel.readInt()
            val list = mutableListOf<Map<String, List<String>>>()
            var i = size
            while (i != 0) {
                val mapSize = parcel.readInt()
                val map = mutableMapOf<String?, List<String>?>()
                var j = mapSize
                while (j != 0) {
                    val key = parcel.readString()
                    // Reads a list in the format that writeStringList produces in writeToParcel.
                    val value = parcel.createStringArrayList()
                    map.put(key, value)
                    --j
                }
                list.add(map as Map<String, List<String>>)
                --i
            }
            list
        } else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.pre)
        // The presence flag lets the constructor tell a null map apart from an empty one.
        parcel.writeInt(if (videoQualityMap != null) 1 else 0)
        videoQualityMap?.let{
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeString(it.key)
                parcel.writeString(it.value)
            }
        }
        parcel.writeString(this.base)
        parcel.writeInt(if (extensionsMeta != null) 1 else 0)
        extensionsMeta?.let {
            // Writes the list size, then for each map its size, then each key with its string
            // list: the nesting the constructor reads back.
            parcel.writeInt(it.size)
            it.forEach {
                parcel.writeInt(it.size)
                it.forEach {
                    parcel.writeString(it.key)
                    parcel.writeStringList(it.value)
                }
            }
        }
    }

    companion object {
        /**
         * JvmField publishes CREATOR as the static field that the Parcelable framework reads.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EncodedUrlModel> = object : Parcelable.Creator<EncodedUrlModel> {
            override fun createFromParcel(parcel: Parcel): EncodedUrlModel {
                return EncodedUrlModel(parcel)
            }

            override fun newArray(size: Int): Array<EncodedUrlModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
