/*
 * Describes a button with text, link, type and an optional drawable resource id, read from JSON
 * and carried across components through the paired parcel writer and creator.
 */
package com.dorririx.core.models

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class ButtonModel(@SerializedName("text") val text: String, @SerializedName("link") val link: String,
                  @SerializedName("ty") val type: String, @SerializedName("resId") val drawableResId: Int?): BaseModel(){

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel:Parcel, flag: Int) {
        parcel.apply{
            writeString(text)
            writeString(link)
            writeString(type)
            // The optional id is written as a 1 marker followed by the value, so resId 7 gives 1,
            // 7, while null gives just 0.
            if(drawableResId == null) this.writeInt(0)
            else {
                this.writeInt(1)
                writeInt(drawableResId)
            }
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ButtonModel> = ButtonModelCreator()
    }
    class ButtonModelCreator : Parcelable.Creator<ButtonModel> {
        override fun createFromParcel(parcel: Parcel): ButtonModel {
            // The three strings are asserted non-null, so a parcel carrying null for any of them
            // throws here.
            return ButtonModel(
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    if(parcel.readInt() == 0) null else parcel.readInt()
            )
        }
        override fun newArray(size: Int): Array<ButtonModel?> {
            return arrayOfNulls(size)
        }
    }
}
