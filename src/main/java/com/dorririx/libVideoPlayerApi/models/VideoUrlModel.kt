/*
 * Pairs an encoded URL description with a plain original URL; resolveUrl prefers the URL built
 * from the encoded parts. It is parceled as originalUrl, then a 0/1 flag, then, when the flag is
 * 1, the EncodedUrlModel fields, matching VideoUrlModelCreator's read order.
 */
package com.dorririx.libVideoPlayerApi.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VideoUrlModel(
    @SerializedName("originalUrl")
    private val originalUrl: String?,
    @SerializedName("encodedUrl")
    private val encodedUrlModel: EncodedUrlModel?,
) : Parcelable {

   /**
    * Falls back to originalUrl when encodedUrl is absent or buildUrl returns null, for example for
    * an index beyond extensionsMeta; the result can still be null.
    */
   fun resolveUrl(index: Int, isDataSaverEnabled: Boolean): String? {
        return encodedUrlModel?.buildUrl(index, isDataSaverEnabled) ?: originalUrl
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalUrl)
        if (encodedUrlModel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Delegates to EncodedUrlModel so the nested fields sit inline in the same parcel,
            // right after the flag.
            encodedUrlModel.writeToParcel(parcel, flags)
        }
    }

    class VideoUrlModelCreator : Parcelable.Creator<VideoUrlModel> {
        override fun createFromParcel(parcel: Parcel): VideoUrlModel {
            return VideoUrlModel(
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    EncodedUrlModel.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<VideoUrlModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VideoUrlModel> = VideoUrlModelCreator()
    }
}
