/*
 * Configures a collapsing tag from JSON: label text, icon type, text colour, background gradient,
 * action url, a list of toggle times, and initial and loop states. It also has three mutable
 * switching-progress fields that have no JSON name. The model is parcelled field by field, and
 * CollapsingTagConfigModelCreator rebuilds it by reading the same values in the same order, so any
 * change to one side must be mirrored in the other.
 */
package com.dorririx.core.models

import com.google.gson.annotations.SerializedName
import android.os.Parcel
import android.os.Parcelable
import com.dorririx.common.gson.BaseModel

data class CollapsingTagConfigModel(@SerializedName("txt") val text: String?, @SerializedName("iconType") val iconType: Int, @SerializedName("txtCol") val txtCol: String?,
                               @SerializedName("bgCol") val backgroundGrad: com.dorririx.core.models.GradientModel?, @SerializedName("actionUrl") val url: String?,
                               @SerializedName("toggleTimeInMS") val switchTimes: ArrayList<Int>?, @SerializedName("initState") val initState:Int?,
                               @SerializedName("loopState") val loopState:Int?,
                               var isInSwitch: Boolean, var lastSwitchIndex: Int, var  maxProgress: Long
): BaseModel() {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel:Parcel, flag: Int) {
        parcel.apply{
            writeString(text)
            writeInt(iconType)
            writeString(txtCol)
            if(backgroundGrad == null) this.writeInt(0)
            else {
                this.writeInt(1)
                backgroundGrad.writeToParcel(parcel, flag)
            }
            writeString(url)
            // The list is written as a presence marker, a count, then each element; for example
            // [300, 500] becomes 1, 2, 300, 500.
            if(switchTimes == null) this.writeInt(0)
            else {
                this.writeInt(1)
                this.writeInt(switchTimes.size)
                switchTimes.forEach {
                    this.writeInt(it)
                }
            }
            // Nullable ints use the same 0/1 marker scheme, so a null state takes one int and a
            // present one takes two.
            if(initState == null) this.writeInt(0)
            else {
                this.writeInt(1)
                writeInt(initState)
            }
            if(loopState == null) this.writeInt(0)
            else {
                this.writeInt(1)
                writeInt(loopState)
            }
            // The flag is stored as an int, 1 or 0, and is read back as true for any nonzero
            // value.
            writeInt(if(isInSwitch) 1 else 0)
            writeInt(lastSwitchIndex)
            writeLong(maxProgress)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CollapsingTagConfigModel> = CollapsingTagConfigModelCreator()
    }
    class CollapsingTagConfigModelCreator : Parcelable.Creator<CollapsingTagConfigModel> {
        override fun createFromParcel(parcel: Parcel): CollapsingTagConfigModel {
            return CollapsingTagConfigModel(
                    parcel.readString(),  parcel.readInt(), parcel.readString(),
                    if(parcel.readInt() == 0) null else GradientModel.CREATOR.createFromParcel(parcel),
                    parcel.readString(), if(parcel.readInt() == 0) null else parcel.readInt().let { size ->
                ArrayList<Int>(size).apply {
                    // Reads exactly the count written earlier, so all element ints are consumed
                    // before the initState marker is read.
                    repeat(size) {
                        this.add(parcel.readInt())
                    }
                }
            },if(parcel.readInt() != 0) parcel.readInt() else null,
                if(parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt() != 0, parcel.readInt(), parcel.readLong())

        }
        override fun newArray(size: Int): Array<CollapsingTagConfigModel?> {
            return arrayOfNulls(size)
        }
    }
}
