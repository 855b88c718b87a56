/*
 * Describes an area with an optional pixel width and height, an enabled flag and a url, and
 * decides whether it shows. Each nullable number and the flag go into the Parcel as a presence int
 * followed by the value, and createFromParcel reads them back in the same order, ending with url.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class InvisibleArea(
    @field:SerializedName("widthPx")
    val widthPx: Float?,

    @field:SerializedName("heightPx")
    val heightPx: Float?,
    @field:SerializedName("enabled")
    private val enabled: Boolean?,
    @field:SerializedName("url")
    val url: String?) : BaseModel() {

    /**
     * True only when enabled is true and url is neither null nor empty; a null enabled counts as
     * false.
     */
    fun isVisible() = (enabled ?: false) && !TextUtils.isEmpty(url)

    companion object CREATOR : Parcelable.Creator<InvisibleArea> {

        override fun createFromParcel(parcel: Parcel): InvisibleArea {
            val w: Float?
            val h: Float?
            val e: Boolean?
            val url: String?
            if (parcel.readInt() == 0) {
                w = null
            } else {
                w = parcel.readFloat()
            }
            if (parcel.readInt() == 0) {
                h = null
            } else {
                h = parcel.readFloat()
            }
            if (parcel.readInt() == 0) {
                e = null
            } else {
                // The flag is stored as an int, 1 for true and 0 for false, matching
                // writeToParcel.
                e = parcel.readInt() != 0
            }
            url = parcel.readString()
            return InvisibleArea(w, h, e, url)
        }

        override fun newArray(size: Int): Array<InvisibleArea?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null width writes only 0; a width of 3.5 writes 1 and then 3.5, so the reader knows
        // whether a float follows.
        if(widthPx==null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(widthPx)
        }
        if(heightPx==null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeFloat(heightPx)
        }
        if(enabled==null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if(enabled) {1} else {0})
        }
        dest.writeString(url)
    }


}
