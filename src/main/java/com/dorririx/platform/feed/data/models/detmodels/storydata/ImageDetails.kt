/*
 * Holds a thumbnail base path, a list of extensions and a list of resolutions, read from the JSON
 * keys thumbBase, thumbExt and thumbRes. It writes them to a Parcel and reads them back in a fixed
 * order.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class ImageDetails(
     @SerializedName("thumbBase")
     val basePath: String?,

     @SerializedName("thumbExt")
     val imageExtensions: List<String>?,

     @SerializedName("thumbRes")
     val imageResolutions: List<String>?

): BaseModel()
{
    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        parcel.writeString(basePath)
        parcel.writeStringList(imageExtensions)
        parcel.writeStringList(imageResolutions)
    }

    override fun describeContents(): Int
    {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageDetails> {
        override fun createFromParcel(parcel: Parcel): ImageDetails
        {
            // Reads in the same order that writeToParcel writes: base path, extensions,
            // resolutions. Changing one order without the other shifts every field.
            return ImageDetails(
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ImageDetails?>
        {
            return arrayOfNulls(size)
        }
    }
}
