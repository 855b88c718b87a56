/*
 * Holds a button's text, link, type and an optional drawable resource id, filled by Gson. It is
 * parcelled as three strings followed by the id.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class ButtonModel(
    @SerializedName("text") val text: String,
    @SerializedName("link") val link: String,
    @SerializedName("ty") val type: String,
    @SerializedName("resId") val drawableResId: Int?
) : BaseModel() {
    override fun describeContents(): Int {
        return 0
    }

    // A non-null resource id is written as a 1 marker followed by the id; null as a single 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(link)
        dest.writeString(type)
        // The if-expression runs before the outer writeInt, so the inner writeInt(1) is emitted
        // first and the id returned here follows it.
        dest.writeInt(
            if (drawableResId != null) {
                dest.writeInt(1)
                drawableResId
            } else 0
        )
    }

    companion object CREATOR : Parcelable.Creator<ButtonModel> {
        override fun createFromParcel(parcel: Parcel): ButtonModel {
            // The three strings are non-null in the type, so their reads assert with !!. They are
            // read in the same order writeToParcel wrote them.
            return ButtonModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ButtonModel>(size)
    }
}
