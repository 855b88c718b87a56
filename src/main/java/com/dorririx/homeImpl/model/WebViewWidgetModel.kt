/*
 * Describes a web view widget: a url, a position, a width and height, two margins and an optional
 * id. Gson fills it through the serialized names, and it is written to and read from an Android
 * Parcel through writeToParcel and CREATOR. Those two must keep the same field order: url, pos,
 * the four floats in order, then id. Equality, hashing and toString cover all seven fields.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.dorririx.appComponent.activities.di.HomeComponentHolder
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

class WebViewWidgetModel(
    @SerializedName("url")private val url: String,
    @SerializedName("pos") private val pos: Int,
    @SerializedName("width") private val width: Float,
    @SerializedName("height") private val height: Float,
    @SerializedName("marginHorizontal") private val marginHorizontal: Float,
    @SerializedName("marginVertical") private val marginVertical: Float,
    @SerializedName("id") private val id: String?
) : BaseModel() {

    companion object {
        private val gson = Gson()
        private val crashReportingManager by lazy { HomeComponentHolder.componentFactory!!.invoke().logger }

        @JvmField
        val CREATOR: Parcelable.Creator<WebViewWidgetModel> = object : Parcelable.Creator<WebViewWidgetModel> {
            override fun createFromParcel(parcel: Parcel): WebViewWidgetModel {
                return WebViewWidgetModel(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<WebViewWidgetModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        // Returns 0 because no file descriptors are written.
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebViewWidgetModel) return false

        if (url != other.url) return false
        if (pos != other.pos) return false
        // Floats are compared with compareTo, so NaN equals NaN and 0.0f differs from -0.0f. This
        // agrees with Float.hashCode below.
        if (width.compareTo(other.width) != 0) return false
        if (height.compareTo(other.height) != 0) return false
        if (marginHorizontal.compareTo(other.marginHorizontal) != 0) return false
        if (marginVertical.compareTo(other.marginVertical) != 0) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + pos.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + marginHorizontal.hashCode()
        result = 31 * result + marginVertical.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WebViewWidgetModel(url=$url, pos=$pos, width=$width, height=$height, marginHorizontal=$marginHorizontal, marginVertical=$marginVertical, id=$id)"
    }


    /**
     * Writes must follow the exact read order in createFromParcel, or values land in the wrong
     * fields, for example width read as pos.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeInt(pos)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
        parcel.writeFloat(marginHorizontal)
        parcel.writeFloat(marginVertical )
        parcel.writeString(id)
    }


}
