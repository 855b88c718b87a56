/*
 * Trailer data parsed by Gson and passed through a Parcel. Fields are written and read back in one
 * order, ending with showProductTiles as an optional Boolean stored as a flag plus a value.
 * VideoDataModel goes through writeParcelable and is read with this class's class loader. Changing
 * the order in one method without the other shifts every later read.
 */
package com.dorririx.homeImpl.shop.model

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.dorririx.libVideoPlayerApi.models.VideoDataModel
import com.google.gson.annotations.SerializedName

data class ContextTrailerModel(
    @SerializedName("skipDuration") private val skipDuration: Long,
    @SerializedName("storyId") private val storyId: String,
    @SerializedName("videoUrl") private val videoUrl: String?,
    @SerializedName("thumbnailPath") private val thumbnailPath: String?,
    @SerializedName("videoMeta") private val videoDataModel: VideoDataModel?,
    @SerializedName("showProductTiles") private val isShowProductTiles: Boolean?
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(skipDuration)
        parcel.writeString(storyId)
        parcel.writeString(videoUrl)
        parcel.writeString(thumbnailPath)
        parcel.writeParcelable(videoDataModel, flags)
        // Presence flag then value: true gives 1,1, false gives 1,0 and null gives just 0. This
        // must stay last to match the final argument in createFromParcel.
        parcel.writeInt(isShowProductTiles?.let {
            parcel.writeInt(1)
            if (it) 1 else 0
        } ?: 0)
    }

    companion object CREATOR : Parcelable.Creator<ContextTrailerModel> {
        override fun createFromParcel(parcel: Parcel): ContextTrailerModel {
            // readString()!! on storyId throws if the slot holds null. The last argument reads the
            // flag and then reads the Boolean only when the flag is nonzero.
            return ContextTrailerModel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(ContextTrailerModel::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ContextTrailerModel?> {
            return arrayOfNulls(size)
        }
    }
}
