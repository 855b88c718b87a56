/*
 * Immutable score card, with a type string and a list of player strings, that Moshi can read and
 * write as JSON and Android can pass in a Parcel.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScoreCard(@Json(name = "ty")
                     val type: String,
                     @Json(name = "players")
                     val players: List<String>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeStringList(players)
    }

    class CardCreator : Parcelable.Creator<ScoreCard> {
        override fun createFromParcel(parcel: Parcel): ScoreCard {
            // Reads in the same order writeToParcel wrote: type, then players.
            return ScoreCard(parcel.readString()!!, parcel.createStringArrayList()!!)
        }

        override fun newArray(p0: Int): Array<ScoreCard?> {
            return arrayOfNulls(p0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScoreCard> = CardCreator()
    }
}
