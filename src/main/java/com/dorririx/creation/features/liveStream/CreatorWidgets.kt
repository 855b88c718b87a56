/*
 * Holds up to three optional widgets, a timer, a score card and a context card, which Moshi reads
 * from JSON and which Android can pass through a Parcel. Each slot is written as an int flag and,
 * when set, is followed by that widget's own parcel data, which is read back in the same order.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreatorWidgets(
    @Json(name = "timer")
    val timer: Timer? = null,

    @Json(name = "scoreCard")
    val scoreCard: ScoreCard? = null,

    @Json(name = "contextCard")
    val contextCard: ContextCard? = null
) : Parcelable {

    // Each nullable field is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order (timer, then scoreCard, then contextCard) must match createFromParcel,
        // or one widget's bytes would be handed to another widget's creator.
        if (timer == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            timer.writeToParcel(parcel, flags)
        }
        if (scoreCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            scoreCard.writeToParcel(parcel, flags)
        }
        if (contextCard == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contextCard.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreatorWidgets> {
        override fun createFromParcel(parcel: Parcel): CreatorWidgets {
            // Each readInt consumes a flag before that widget's creator reads its data. The third
            // test is written as != 0 but keeps the same rule that 0 means null.
            return CreatorWidgets(
                if (parcel.readInt() == 0) null else Timer.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ScoreCard.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) ContextCard.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<CreatorWidgets?> {
            return arrayOfNulls(size)
        }
    }
}
