/*
 * Describes an image by a prefix, a base name, a map from resolution to a second number, and an
 * optional suffix list, builds a path string from them, and carries them through a Parcel. getPath
 * feeds the pair picked by pickResolution into buildPath, which joins pre, base, an optional
 * "_<resolution>x<number>" part and a suffix. For example, on a low-end device with pre "a/", base
 * "b", niMap {540: 960} and pref null, getPath(null) gives "a/b_540x960.jpeg". writeToParcel and
 * createFromParcel must keep the same field order: pre, pref, the niMap flag, count and pairs,
 * then base.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.core.util.DeviceInfo2
import com.dorririx.platform.base.data.models.BaseModel

data class ImageDataModel(
    @SerializedName("pre")
    val pre: String,
    @SerializedName("pref")
    val pref: List<String>?,
    @SerializedName("ni")
    val niMap: Map<Int, Int>?,
    @SerializedName("base")
    val base: String?
) : BaseModel() {


    /**
     * Returns the pair (resolution, mapped number), or null when niMap is null or has no entries.
     */
    fun pickResolution(resolution: Int? = null): Pair<Int, Int>? {
        // A resolution passed in wins; otherwise DeviceInfo2.isLowEndDevice() chooses 540 or 720.
        val targetResolution = resolution
            ?: if (DeviceInfo2.isLowEndDevice()) 540 else 720
        val num = niMap?.get(targetResolution)
        if (num != null) {
            return Pair(targetResolution, num)
        }
        // If the target is missing, the first entry in the map's iteration order is used. For a
        // map rebuilt from a Parcel, that is the first pair written.
        niMap?.entries?.firstOrNull()?.let {
            return Pair(it.key, it.value)
        }
        return null
    }

    fun buildPath(index: Int = 0, res: Pair<Int, Int>?): String {
        val sb = StringBuilder().apply {
            append(pre)
            append(base)
            // A null res leaves out the whole size part, so the path goes straight from base to
            // the suffix.
            if(res != null) {
                append('_')
                append(res.first)
                append('x')
                append(res.second)
            }
            // The suffix is pref[index] only when index is below pref.size; a null or shorter pref
            // falls back to ".jpeg".
            append(if (pref != null && index < pref.size) pref[index] else ".jpeg")
        }
        return sb.toString()
    }

    fun getPath(resolution: Int?): String = buildPath(0, pickResolution(resolution))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pre)
        parcel.writeStringList(pref)
        if (niMap != null) {
            // The reader checks this flag before it reads the count, so a null map costs one int
            // and an empty map costs two.
            parcel.writeInt(1)// true
            parcel.writeInt(niMap.size)
            for (entry in niMap) {
                parcel.writeInt(entry.key)
                parcel.writeInt(entry.value)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(base)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageDataModel> {
        override fun createFromParcel(parcel: Parcel): ImageDataModel {
            return ImageDataModel(
                parcel.readString()!!,
                parcel.createStringArrayList(),
                if (parcel.readInt() != 0)
                    parcel.readInt().let { count ->
                        LinkedHashMap<Int, Int>(count).also {
                            var size = count
                            // Runs count times. In each pass the key is read before the value,
                            // matching the write order in the loop above.
                            while (size-- != 0) {
                                it[parcel.readInt()] = parcel.readInt()
                            }
                        }
                    }
                else
                    null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ImageDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
