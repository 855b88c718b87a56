/*
 * Holds a thumbnail base path and lists of extensions and resolutions read from JSON, and writes
 * them to a Parcel as one string followed by two string lists.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class ImageDetails(
    @field:SerializedName("thumbBase")
    val basePath: String?,
    @field:SerializedName("thumbExt")
    val imageExtensions: List<String>?,
    @field:SerializedName("thumbRes")
    val imageResolutions: List<String>?
) : BaseModel() {

    companion object CREATOR : Parcelable.Creator<ImageDetails> {
        override fun createFromParcel(parcel: Parcel): ImageDetails {
            // Reads in the same order they were written: basePath, then imageExtensions, then
            // imageResolutions; a list written as null is read back as null.
            return ImageDetails(
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ImageDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(basePath)
        out.writeStringList(imageExtensions)
        out.writeStringList(imageResolutions)
    }
}
