/*
 * Bundles an optional video model, an optional image model and an optional time into one story
 * item. Each of the three values is written to a Parcel behind an int presence flag, and the
 * nested models write their own fields inline. Reading goes in the same order: video, image, time.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class Media(
        @SerializedName("v")
        val videoDataModel: VideoDataModel?,

        @SerializedName("i")
        val imageDataModel: ImageDataModel?,

        @SerializedName("time")
        val time_s: Int?
) : BaseModel() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (videoDataModel != null) {
            parcel.writeInt(1)// true
            // The nested model writes its fields directly after the flag in this same Parcel. Its
            // reader must consume exactly what it wrote, or the image and time values read after
            // it go out of step.
            videoDataModel.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)// false
        }

        if (imageDataModel != null) {
            parcel.writeInt(1)// true
            imageDataModel.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)// false
        }

        if (time_s != null) {
            parcel.writeInt(1)// true
            parcel.writeInt(time_s)
        } else {
            parcel.writeInt(0)// false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            return Media(
                    if (parcel.readInt() != 0)
                        parcelableCreator<VideoDataModel>().createFromParcel(parcel)
                    else
                        null,

                    if (parcel.readInt() != 0)
                        ImageDataModel.CREATOR.createFromParcel(parcel)
                    else
                        null,

                    if (parcel.readInt() != 0)
                        parcel.readInt()
                    else
                        null
            )
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
