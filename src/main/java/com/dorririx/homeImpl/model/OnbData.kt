/*
 * Carries an optional intro-flow switch and a list of screen ints as broadcast data. fromJson
 * builds it from JSON, and it is passed between components as a Parcelable. writeToParcel and
 * ParcelCreator.createFromParcel must keep the same order: a presence flag and value for
 * showIntroFlow, a presence flag, size and items for screens, then ty.
 */
package com.dorririx.homeImpl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.core.extentions.orFalse
import com.dorririx.core.models.BroadCastData
import org.json.JSONObject

data class OnbData(
    @SerializedName("showIntroFlow")
    private val showIntroFlow: Boolean? = false,
    @SerializedName("screens")
    private val screens: List<Int>? = null,
    @SerializedName("ty") private val ty: String = "ONB_DATA"
): BroadCastData(ty) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0 or 1 marks null versus present, so the reader can restore null rather than
        // false.
        if (showIntroFlow == null) {
            parcel.writeInt(0)
        } else{
            parcel.writeInt(1)
            parcel.writeInt(if(showIntroFlow) 1 else 0)
        }

        if (screens == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Size goes first so createFromParcel knows how many ints follow; screens [3, 7]
            // writes 1, 2, 3, 7.
            parcel.writeInt(screens.size)
            screens.forEach {
                parcel.writeInt(it)
            }
        }

        parcel.writeString(ty)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnbData> = ParcelCreator()
        /**
         * Returns null unless showIntroFlow is true and screens has at least one entry; ty keeps
         * its default.
         */
        fun fromJson(json : JSONObject?) : OnbData? {
            val showIntro = json?.optBoolean("showIntroFlow").orFalse()
            var screens : ArrayList<Int>? = null
            val screenArray = json?.optJSONArray("screens")
            if(json != null && screenArray != null) {
                screens = ArrayList()
                val size = screenArray.length()
                for(idx in 0 until size) {
                    // optInt yields 0 for entries that are not numbers, so they stay in the list
                    // as 0.
                    screens.add(screenArray.optInt(idx))
                }
            }

            return if(showIntro && !screens.isNullOrEmpty()) {
                OnbData(showIntro, screens)
            } else null
        }
    }

    class ParcelCreator : Parcelable.Creator<OnbData> {

        override fun createFromParcel(parcel: Parcel): OnbData {
            val showIntro = if(parcel.readInt() == 0) null else {
                parcel.readInt() != 0
            }
            val screens = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<Int>(size).apply {
                    addAll(List(size) { parcel.readInt() })
                }
            } else null

            return OnbData(
                showIntro,
                screens,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<OnbData?> {
            return arrayOfNulls(size)
        }

    }
}
