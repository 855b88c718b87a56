/*
 * Describes where a story video lives and turns that into one URL string. Gson builds it from
 * JSON, and resolveUrl picks a URL from the nested VideoUrlModel or the legacy fields, then passes
 * it through UrlResolver.normalizeUrl.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dorririx.platform.base.data.models.BaseModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoDataModel(
    @SerializedName("url") private val oldUrl: String?,
    @SerializedName("pref") private val extensionPrefList: List<String?>?,
    @SerializedName("vurl") private val videoUrlModel: VideoUrlModel?
) : BaseModel(), Parcelable {

    companion object {
        private val gson = Gson()
        /**
         * Returns null instead of throwing when the text is not valid JSON for this shape.
         */
        fun fromJson(jsonString: String): VideoDataModel? = try {
            gson.fromJson(jsonString, object : TypeToken<VideoDataModel>() {}.type)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    // Uses the URL from videoUrlModel if present, else one built from the old URL and extension preferences.
    fun resolveUrl(rp: Int = 0): String {
        // The fallback runs when videoUrlModel is null or its own resolveUrl yields null.
        val url = videoUrlModel?.resolveUrl(rp) ?: UrlResolver.fallbackUrl(
            oldUrl,
            extensionPrefList,
            rp
        )
        return UrlResolver.normalizeUrl(url)
    }
}
