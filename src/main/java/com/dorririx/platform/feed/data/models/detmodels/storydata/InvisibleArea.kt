/*
 * Describes an area with an optional width, height and enabled flag plus a url. isUsable decides
 * whether the area can be acted on. Each nullable Float or Boolean goes into the Parcel as an int
 * presence flag followed by the value only when present, so createFromParcel has to read the flags
 * in the same sequence.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class InvisibleArea(
    @SerializedName("widthPx")
    val widthPx: Float?,

    @SerializedName("heightPx")
    val heightPx: Float?,

    @SerializedName("enabled")
    val enabled: Boolean?,

    @SerializedName("url")
    val url: String?
) : BaseModel()
{
    override fun describeContents(): Int
    {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int)
    {
        if(widthPx != null)
        {
            parcel.writeInt(1)//true
            parcel.writeFloat(widthPx)
        }
        else
        {
            parcel.writeInt(0)//false
        }

        if(heightPx != null)
        {
            parcel.writeInt(1)//true
            parcel.writeFloat(heightPx)
        }
        else
        {
            parcel.writeInt(0)//false
        }

        if (enabled != null)
        {
            parcel.writeInt(1)//true
            // A non-null Boolean is stored as two ints: the presence flag, then 1 or 0 for the
            // value.
            parcel.writeInt(if (enabled) 1 else 0)
        }
        else
        {
            parcel.writeInt(0)//false
        }

        parcel.writeString(url)
    }

    fun isUsable() : Boolean
    {
        // A null enabled counts as false, and a null or empty url also gives false. So the result
        // is true only when enabled is true and url has text.
        return (enabled ?: false) && !TextUtils.isEmpty(url)
    }

    companion object CREATOR : Parcelable.Creator<InvisibleArea>
    {
        override fun createFromParcel(parcel: Parcel): InvisibleArea
        {
            // Each branch reads the flag first and reads the value only when the flag is non-zero,
            // mirroring writeToParcel field by field.
            return InvisibleArea(
                if (parcel.readInt() != 0)
                    parcel.readFloat()
                else
                    null,

                if (parcel.readInt() != 0)
                    parcel.readFloat()
                else
                    null,

                if (parcel.readInt() != 0)
                    (parcel.readInt() != 0)
                else
                    null,

                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InvisibleArea?>
        {
            return arrayOfNulls(size)
        }
    }
}
