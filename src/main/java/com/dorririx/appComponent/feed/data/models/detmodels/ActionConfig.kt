/*
 * Holds an optional url and an optional enabled flag from JSON, built on BaseModel, and parcels
 * them in a fixed order that the nested creator follows when reading.
 */
package com.dorririx.appComponent.feed.data.models.detmodels

import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel
import com.google.gson.annotations.SerializedName

data class ActionConfig(
    @SerializedName("url") val url: String?,
    @SerializedName("enabled") val enabled: Boolean?
) : BaseModel() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        // The nullable Boolean takes up to two ints: null writes 0 alone, true writes 1 then 1,
        // and false writes 1 then 0.
        if (enabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (enabled) 1 else 0)
        }
    }


    class ActionConfigCreator : Parcelable.Creator<ActionConfig> {

        override fun createFromParcel(parcel: Parcel): ActionConfig {
            // The second int is read only when the first is non-zero, so a null flag uses exactly
            // one int, as it was written.
            return ActionConfig(
                url = parcel.readString(),
                enabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ActionConfig?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<ActionConfig> {
        override fun createFromParcel(parcel: Parcel): ActionConfig {
            return ActionConfigCreator().createFromParcel(parcel)
        }

        override fun newArray(size: Int): Array<ActionConfig?> {
            return ActionConfigCreator().newArray(size)
        }
    }

}
