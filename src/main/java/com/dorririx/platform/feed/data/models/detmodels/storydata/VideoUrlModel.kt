/*
 * Holds a video's original URL and its encoded URL model.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoUrlModel(
    @SerializedName("originalUrl") private val originalUrl: String?,
    @SerializedName("encodedUrl") private val encodedUrlModel: EncodedUrlModel?
) : BaseModel(), Parcelable {
    /**
     * The encoded model's URL wins, and originalUrl is used only when encodedUrlModel is absent or
     * its buildUrl returns null.
     */
    fun resolveUrl(rp: Int): String? =
        encodedUrlModel?.buildUrl(rp) ?: originalUrl
}
