/*
 * Holds a channel's mode, title and category fields read by Gson from the named JSON keys, and
 * copies them through a Parcel field by field.
 */
package com.dorririx.platform.feed.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class ChannelMeta(
        @SerializedName("mode") private val mode: String?,
        @SerializedName("ch_title") private val channelTitle: String?,
        @SerializedName("ch_cat_eid") val channelCategoryId: String?,
        @SerializedName("ch_cat_title") val channelCategoryTitle: String?,
        @SerializedName("ch_cat_url") private val channelCategoryUrl: String?,
        @SerializedName("ntd") private val newTitleDesign: Boolean
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in ParcelCreator, since fields are read back by
     * position with no keys.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mode)
        parcel.writeString(channelTitle)
        parcel.writeString(channelCategoryId)
        parcel.writeString(channelCategoryTitle)
        parcel.writeString(channelCategoryUrl)
        // The Boolean goes out as 1 or 0; createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (newTitleDesign) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelMeta> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ChannelMeta> {
        override fun createFromParcel(parcel: Parcel): ChannelMeta {
            // readString may return null, which every String field here accepts because each is
            // nullable.
            return ChannelMeta(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ChannelMeta?> {
            return arrayOfNulls(size)
        }
    }
}
