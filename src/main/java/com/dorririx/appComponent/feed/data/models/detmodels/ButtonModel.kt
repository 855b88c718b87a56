/*
 * Describes a button with its text, a link, a type string and an optional drawable resource id,
 * read from JSON and passed as a Parcelable. The three strings are written and read in the order
 * text, link, type. They are followed by a presence flag for drawableResId and, when the id is
 * set, its value.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

class ButtonModel(@SerializedName("text") val text: String,
                  @SerializedName("link") val link: String,
                  @SerializedName("ty") val type:String,
                  @SerializedName("resId") val drawableResId: Int?) : BaseModel() {


    companion object CREATOR : Parcelable.Creator<ButtonModel> {
        override fun createFromParcel(parcel: Parcel): ButtonModel {
            // A flag of 0 gives a null drawableResId, and any other flag means the next int is the
            // id.
            return ButtonModel(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,
                    if(parcel.readInt() != 0) parcel.readInt() else null)
        }

        override fun newArray(size: Int): Array<ButtonModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonModel) return false

        if (text != other.text) return false
        if (link != other.link) return false
        if (type != other.type) return false
        if (drawableResId != other.drawableResId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + type.hashCode()
        // An Int's hash is its own value, so a null id and an id of 0 both add 0 here, though
        // equals still tells them apart.
        result = 31 * result + (drawableResId ?: 0)
        return result
    }

    override fun toString(): String {
        return "ButtonModel(text=$text, link=$link, type=$type, drawableResId=$drawableResId)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(link)
        out.writeString(type)
        // Example: an id of 5 is written as 1 and then 5, while a null id is written as a single
        // 0.
        if(drawableResId == null) out.writeInt(0)
        else{
            out.writeInt(1)
            out.writeInt(drawableResId)
        }

    }
}
