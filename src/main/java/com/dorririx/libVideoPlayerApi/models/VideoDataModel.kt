/*
 * A video description parsed from JSON by parse. It carries a legacy url with extension
 * preferences and an optional vurl model. getPlayableUrl prefers the vurl result and falls back to
 * the legacy fields, then normalizes whichever it chose. Parceling nests the VideoUrlModel behind
 * an int presence flag.
 */
package com.dorririx.libVideoPlayerApi.models

import android.os.Parcel
import android.os.Parcelable
import app.urlutil.normalizeUrl
import app.urlutil.resolveVideoUrl
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.SerializedName

data class VideoDataModel(
        @SerializedName("url") private val oldUrl: String?,
        @SerializedName("pref") private val extensionPrefList: List<String>?,
        @SerializedName("vurl") private val videoUrlModel: VideoUrlModel?
) : Parcelable {

    /**
     * The legacy path runs only when videoUrlModel is null or its resolveUrl returns null. The
     * index goes to both paths; the data-saver flag goes only to the vurl path.
     */
    fun getPlayableUrl(index: Int, isDataSaverEnabled: Boolean): String? {
        return normalizeUrl(videoUrlModel?.resolveUrl(index, isDataSaverEnabled)
                ?: resolveVideoUrl(oldUrl, extensionPrefList, index))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(oldUrl)
        parcel.writeStringList(extensionPrefList)
        if (videoUrlModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writes the nested model's fields inline, so the creator must read them back with
            // VideoUrlModel.CREATOR at the same position.
            videoUrlModel.writeToParcel(parcel, flags)
        }
    }

    class VideoDataModelCreator: Parcelable.Creator<VideoDataModel> {
        override fun createFromParcel(parcel: Parcel): VideoDataModel {
            return VideoDataModel(
                parcel.readString(),
                parcel.createStringArrayList(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    VideoUrlModel.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<VideoDataModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Only JsonSyntaxException is caught and turned into null; any other exception from Gson
         * propagates to the caller.
         */
        fun parse(jsonString: String): VideoDataModel? {
            return try {
                gson.fromJson<VideoDataModel>(jsonString, object : TypeToken<VideoDataModel>() {}.type)
            } catch (e: JsonSyntaxException) {
                null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<VideoDataModel> = VideoDataModelCreator()
        /**
         * One shared Gson instance serves every parse call.
         */
        private val gson = Gson()
    }
}
