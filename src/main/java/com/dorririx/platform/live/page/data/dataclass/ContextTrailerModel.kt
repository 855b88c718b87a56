/*
 * Holds a trailer's details as read from JSON by Gson, and lets it travel between Android
 * components as a Parcelable. A Parcel carries no field names, so writeToParcel and the Parcel
 * constructor must handle the fields one by one in the same order. Android rebuilds the object
 * through the CREATOR companion, which calls that constructor.
 */
package com.dorririx.platform.live.page.data.dataclass

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel
import com.dorririx.libVideoPlayerApi.models.VideoDataModel

data class ContextTrailerModel(

    @SerializedName("skipDuration")
    val skipDuration: Long,

    @SerializedName("storyId")
    val storyId: String,

    @SerializedName("videoUrl")
    val videoUrl: String?,

    @SerializedName("thumbnailPath")
    val thumbnailPath: String?,

    @SerializedName("videoMeta")
    val videoDataModel: VideoDataModel?,

    @SerializedName("showProductTiles")
    val isShowProductTiles: Boolean?) : BaseModel(), Parcelable {

    /**
     * Reads the fields in the order they were written. storyId is asserted non-null, so a Parcel
     * holding a null there throws. The nested video model is resolved with this class's loader.
     */
    constructor(parcel: Parcel) : this(parcel.readLong(), parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readParcelable(ContextTrailerModel::class.java.classLoader), parcel.readInt().run boolean@{
        // a leading 0 marks a null flag, otherwise the value follows
        return@boolean if (this == 0) null else parcel.readInt() != 0
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(skipDuration)
        parcel.writeString(storyId)
        parcel.writeString(videoUrl)
        parcel.writeString(thumbnailPath)
        parcel.writeParcelable(videoDataModel, flags)
        // Nullable flags are encoded as follows: null writes [0], true writes [1, 1] and false
        // writes [1, 0].
        isShowProductTiles?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContextTrailerModel> {
        override fun createFromParcel(parcel: Parcel): ContextTrailerModel {
            return ContextTrailerModel(parcel)
        }

        override fun newArray(size: Int): Array<ContextTrailerModel?> {
            return arrayOfNulls(size)
        }
    }
}
