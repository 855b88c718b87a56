/*
 * Bundles an optional video model, an optional image model and an optional time value, and writes
 * them to a Parcel in that order.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.dorririx.libVideoPlayerApi.models.VideoDataModel
import com.google.gson.annotations.SerializedName

data class Media(
    @field:SerializedName("v")
    val videoDataModel: VideoDataModel?,
    @field:SerializedName("i")
    val imageDataModel: ImageDataModel?,
    @field:SerializedName("time")
    val time_s: Int?
) : BaseModel() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeParcelable stores the object's class along with it, so the reader needs a class
        // loader. The image model below is written inline instead, after a 0/1 presence flag.
        out.writeParcelable(videoDataModel, flags)
        if (imageDataModel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            imageDataModel.writeToParcel(out, flags)
        }
        if (time_s == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(time_s)
        }

    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            val video = parcel.readParcelable<VideoDataModel>(Media::class.java.classLoader)
            val image: ImageDataModel?
            if (parcel.readInt() == 0) {
                image = null
            } else {
                // Reads the image fields directly from this Parcel to match the inline write, so
                // no class name is read.
                image = ImageDataModel.createFromParcel(parcel)
            }
            val time : Int?
            if (parcel.readInt() == 0) {
                time = null
            } else {
                time = parcel.readInt()
            }
            return Media(video, image, time)

        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }

}
