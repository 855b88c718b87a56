/*
 * Models a button as a nullable label and URL taken from the JSON keys txt and url, with
 * value-based equality and Parcel support. writeToParcel writes text then url, and ButtonCreator
 * reads them back in that same order, so the two must change together.
 */
package com.dorririx.core.models.follow

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.common.gson.BaseModel

class ButtonModel(
    @SerializedName("txt") private val text: String?,
    @SerializedName("url") private val url: String?
) : BaseModel() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ButtonModel) return false

        if (text != other.text) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        // For example, text null and url "a" gives 31 * 0 + 97 = 97.
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ButtonModel(text=$text" +
                ", url=$url" +
                ")"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
        out.writeString(url)
    }

    class ButtonCreator : Parcelable.Creator<ButtonModel> {
        override fun createFromParcel(parcel: Parcel): ButtonModel {
            return ButtonModel(text = parcel.readString(), url = parcel.readString())
        }

        override fun newArray(size: Int): Array<ButtonModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * BulkFollowDataModel uses this CREATOR to read a button's payload after its own presence
     * flag.
     */
    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<ButtonModel> = ButtonCreator()
    }
}
