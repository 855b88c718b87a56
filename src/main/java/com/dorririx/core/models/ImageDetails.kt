/*
 * Holds an image description mapped by Gson (a base path plus lists of extensions and resolutions)
 * and passes it between Android components as a Parcelable. The Parcel constructor reads the three
 * fields in the same order that writeToParcel writes them, so the two must change together.
 */
package com.dorririx.core.models

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class ImageDetails(
        @SerializedName("thumbBase")
        private val basePath: String?,

        @SerializedName("thumbExt")
        private val imageExtensions : List<String>?,

        @SerializedName("thumbRes")
        private val imageResolutions : List<String>?

): BaseModel(), Parcelable {

    /**
     * Each field may be null: readString and createStringArrayList return null where a null string
     * or list was written.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(basePath)
        parcel.writeStringList(imageExtensions)
        parcel.writeStringList(imageResolutions)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageDetails> {
        override fun createFromParcel(parcel: Parcel): ImageDetails {
            return ImageDetails(parcel)
        }

        override fun newArray(size: Int): Array<ImageDetails?> {
            return arrayOfNulls(size)
        }
    }
}
