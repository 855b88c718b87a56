/*
 * Launch pop-up settings that Gson fills from the snake_case JSON keys (story_count maps to
 * minStoryCount), parcelled by hand. The pop-up list is written as a presence flag, then its size,
 * then each PopUpModel. The booleans are written as ints, and the creator mirrors the write order
 * exactly.
 */
package com.dorririx.platform.base.data.models

import android.os.Parcel
import android.os.Parcelable

import com.dorririx.common.gson.BaseModel

import com.google.gson.annotations.SerializedName

data class AppLaunchPopUpData(
    @SerializedName("popup_data_array")
    val popUpDataArray: ArrayList<PopUpModel>?,
    @SerializedName("min_duration")
    val minDuration: Long,
    @SerializedName("show_on_signup")
    val showOnSignUp: Boolean,
    @SerializedName("show_on_launch")
    val showOnLaunch: Boolean,
    @SerializedName("story_count")
    val minStoryCount: Int
) : BaseModel(), Parcelable {

    override fun describeContents() : Int{
        return 0
    }

    /**
     * For example, a list of two pop-ups with minDuration 5 gives 1, 2, both PopUpModel entries,
     * the long 5, then three ints.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (popUpDataArray == null) {
            // A null list writes only the 0 flag, with no size, so the reader must skip the size
            // as well.
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(popUpDataArray.size)
            for (i in popUpDataArray.indices) {
                popUpDataArray.get(i).writeToParcel(out, flags)
            }
        }
        out.writeLong(minDuration)
        out.writeInt(if (showOnSignUp) 1 else 0)
        out.writeInt(if (showOnLaunch) 1 else 0)
        out.writeInt(minStoryCount)
    }

    class AppLaunchPopUpDataCreator : Parcelable.Creator<AppLaunchPopUpData> {
        override fun createFromParcel(parcel: Parcel): AppLaunchPopUpData {
            return AppLaunchPopUpData(
                if (parcel.readInt() == 0) null else (parcel.readInt().let { size ->
                    ArrayList<PopUpModel>(size).apply {
                        for (i in 0 until size) {
                            add(PopUpModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                }),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int) : Array<AppLaunchPopUpData?> {
            return arrayOfNulls(size)
        }
    }

    companion object CREATOR : Parcelable.Creator<AppLaunchPopUpData> by AppLaunchPopUpDataCreator()
}
