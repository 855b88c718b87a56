/*
 * Holds the settings for a collapsing tag (text, icon type, text colour, background gradient,
 * action URL and toggle timings), filled by Gson from the keys in its SerializedName annotations
 * and passed between Android components as a Parcelable. The private Parcel constructor must read
 * fields in exactly the order writeToParcel writes them. Each nullable gradient, list or Int is
 * preceded by a 1/0 presence flag, and the list is also preceded by its size. isInSwitch,
 * lastSwitchIndex and maxProgress have no SerializedName and are mutable. updateMaxProgress can
 * only raise maxProgress.
 */
package com.dorririx.platform.feed.data.models.detmodels.storydata

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dorririx.platform.base.data.models.BaseModel

data class CollapsingTagConfigModel(
        @SerializedName("txt")
        val text: String?,
        @SerializedName("iconType")
        val iconType: Int,
        @SerializedName("txtCol")
        val txtCol: String?,
        @SerializedName("bgCol")
        val backgroundGrad: GradientModel?,
        @SerializedName("actionUrl")
        val url: String?,
        @SerializedName("toggleTimeInMS")
        val switchTimes: ArrayList<Int>?,
        @SerializedName("initState")
        val initState: Int?,
        @SerializedName("loopState")
        val loopState: Int?,
        var isInSwitch: Boolean,
        var lastSwitchIndex: Int,
        var maxProgress: Long
) : BaseModel() {
    /**
     * True only for non-null, non-empty text, so both null and "" give false.
     */
    fun getHasText() = !text.isNullOrEmpty()
    /**
     * A null initState gives false, so only an explicit 0 counts; the same rule applies to
     * loopState below.
     */
    fun getIsInitStateZero() = initState != null && initState == 0
    fun getIsLoopStateZero() = loopState != null && loopState == 0

    /**
     * Keeps maxProgress as a running maximum: with maxProgress 500, passing 300 leaves 500, while
     * passing 800 sets it to 800.
     */
    fun updateMaxProgress(newProgress: Long) {
        maxProgress = Math.max(maxProgress, newProgress)
    }

    /**
     * Mirrors writeToParcel field by field; reading any field out of order would shift every later
     * field onto the wrong bytes.
     */
    private constructor(parcel: Parcel) : this(
        text =                  parcel.readString(),
        iconType =              parcel.readInt(),
        txtCol =                parcel.readString(),
        backgroundGrad =        if (parcel.readInt() != 0) GradientModel.CREATOR.createFromParcel(parcel) else null,
        url =                   parcel.readString(),
        switchTimes =           if (parcel.readInt() != 0) {
                                    // Reached only when the flag was non-zero: the next int is the
                                    // element count, followed by that many ints. A count of 0
                                    // gives an empty list, not null.
                                    val size = parcel.readInt()
                                    val list = ArrayList<Int>(size)
                                    // Counting down from size reads exactly size ints; a negative
                                    // size has already made the ArrayList constructor throw.
                                    var i = size
                                    while (i != 0) {
                                        list.add(parcel.readInt())
                                        --i
                                    }
                                    list
                                } else null,
        initState =             if (parcel.readInt() != 0) parcel.readInt() else null,
        loopState =             if (parcel.readInt() != 0) parcel.readInt() else null,
        isInSwitch =            parcel.readInt() != 0,
        lastSwitchIndex =       parcel.readInt(),
        maxProgress =           parcel.readLong()
    )

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeInt(iconType)
        parcel.writeString(txtCol)
        // The flag comes before the gradient so the reader knows whether GradientModel.CREATOR
        // should consume the data that follows.
        parcel.writeInt(if (backgroundGrad != null) 1 else 0)
        backgroundGrad?.writeToParcel(parcel, 0)
        parcel.writeString(url)
        // Writes the flag, then the size, then each int, which is the layout the constructor's
        // loop reads back.
        parcel.writeInt(if (switchTimes != null) 1 else 0)
        switchTimes?.let { times ->
            parcel.writeInt(times.size)
            times.forEach {
                parcel.writeInt(it)
            }
        }
        // A null initState takes one int (the 0 flag), while a set value takes two (flag, then
        // value); loopState follows the same layout.
        parcel.writeInt(if (initState != null) 1 else 0)
        initState?.let {
            parcel.writeInt(it)
        }
        parcel.writeInt(if (loopState != null) 1 else 0)
        loopState?.let {
            parcel.writeInt(it)
        }
        // Writes the Boolean as 1 or 0; the reader treats any non-zero value as true.
        parcel.writeInt(if (isInSwitch) 1 else 0)
        parcel.writeInt(lastSwitchIndex)
        parcel.writeLong(maxProgress)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Android Parcelable
         * framework looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CollapsingTagConfigModel> = object : Parcelable.Creator<CollapsingTagConfigModel> {
            override fun createFromParcel(parcel: Parcel): CollapsingTagConfigModel {
                return CollapsingTagConfigModel(parcel)
            }

            // Returns an array of nulls for the framework to fill.
            override fun newArray(size: Int): Array<CollapsingTagConfigModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
