/*
 * Holds a reaction's count, whether it was reacted to, its ReactionType and an optional widget id,
 * and carries them across an Android Parcel. writeToParcel puts a leading int flag before each
 * nullable primitive and nests the ReactionType as its own parcelable, and CREATOR reads
 * everything back in the same order.
 */
package com.dorririx.lib_buzz_api.data.view

import android.os.Parcel
import com.dorririx.composable_respository.Parcelable
import com.dorririx.composable_respository.data.views.ViewData

/**
 * count and reacted are var, so updating them changes this instance instead of producing a copy.
 */
data class ReactionViewData(
    var count: Long?,
    var reacted: Boolean?,
    val reactionType: ReactionType,
    val widgetId: String?

) : ViewData, Parcelable {
    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<ReactionViewData> =
            object : android.os.Parcelable.Creator<ReactionViewData> {
                override fun createFromParcel(parcel: Parcel): ReactionViewData {
                    // readParcelable rebuilds whichever ReactionType subclass was written, using
                    // that subclass's CREATOR; the non-null assertion throws if a null was stored
                    // in that slot.
                    val data = ReactionViewData(
                        if (parcel.readInt() != 0) {
                            parcel.readLong()
                        } else {
                            null
                        },
                        if (parcel.readInt() != 0) {
                            parcel.readInt() != 0
                        } else {
                            null
                        },
                        parcel.readParcelable(ReactionViewData::class.java.classLoader)!!,
                        parcel.readString()
                    )
                    return data
                }

                override fun newArray(size: Int): Array<ReactionViewData?> {
                    return arrayOfNulls(size)
                }
            }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        count?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        // A Boolean takes two ints, a presence flag and then 1 for true or 0 for false, so false
        // writes 1,0 and null writes a single 0.
        reacted?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        parcel.writeParcelable(reactionType, flags)
        parcel.writeString(widgetId)
    }

}
