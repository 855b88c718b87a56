/*
 * Carries the payload of a poll message: the timer duration, the poll id, the question, a list of
 * label and count pairs, and optional declared, final-result and message-type values, all mapped
 * from JSON by Gson. Callers reach the private duration and id through getters. They read the
 * option counts through result, which exposes them only for a final-result message. Parcel support
 * writes the options as a length followed by one Serializable per Pair, puts the nullable values
 * behind presence flags, and the CREATOR reads everything back in the same order.
 */
package com.dorririx.core.rtmmodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PollMessageData(

        @SerializedName("duration")
        private val timerDuration: Long,
        @SerializedName("krlid")
        private val koralPollId: String,
        @SerializedName("ques")
        val question: String?,
        @SerializedName("optn")
        val options: ArrayList<Pair<String, Int>>,
        @SerializedName("is_dclrd")
        private val isDeclared: Boolean? = false,
        @SerializedName("is_final_rslt")
        private val isFinalResult: Boolean? = false,
        @SerializedName("msg_ty")
        private val msgType: Int?
) : BaseRtmData(), RtmMarker {

    /** The poll's duration in seconds. */
    val duration: Long get() = timerDuration

    val pollId: String get() = koralPollId

    /** The options with their final vote counts, once this message declares the result; else null. */
    val result: List<Pair<String, Int>>? get() = options.takeIf { isFinalResult == true }

    /**
     * Compares all seven fields. Options are compared as lists, so two polls with the same pairs
     * in a different order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PollMessageData

        if (timerDuration != other.timerDuration) return false
        if (koralPollId != other.koralPollId) return false
        if (question != other.question) return false
        if (options != other.options) return false
        if (isDeclared != other.isDeclared) return false
        if (isFinalResult != other.isFinalResult) return false
        if (msgType != other.msgType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timerDuration.hashCode()
        result = 31 * result + koralPollId.hashCode()
        result = 31 * result + (question?.hashCode() ?: 0)
        result = 31 * result + options.hashCode()
        result = 31 * result + (isDeclared?.hashCode() ?: 0)
        result = 31 * result + (isFinalResult?.hashCode() ?: 0)
        result = 31 * result + (msgType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PollMessageData(timerDuration=$timerDuration, koralPollId=$koralPollId, question=$question, options=$options, isDeclared=$isDeclared, isFinalResult=$isFinalResult, msgType=$msgType)"
    }

    /**
     * The write order is duration, poll id, question, option count, each option, then the flagged
     * isDeclared, isFinalResult and msgType; createFromParcel depends on exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(timerDuration)
        parcel.writeString(koralPollId)
        parcel.writeString(question)
        parcel.writeInt(options.size)
        // Each Pair goes through Java serialization, so two options write 2 and then two
        // serialized Pair objects.
        options.forEach { parcel.writeSerializable(it) }
        if (isDeclared == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean becomes two ints: false writes 1 then 0, true writes 1 then 1, and null
            // writes only 0.
            parcel.writeInt(if (isDeclared) 1 else 0)
        }
        if (isFinalResult == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFinalResult) 1 else 0)
        }
        if (msgType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(msgType)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PollMessageData> {
        override fun createFromParcel(parcel: Parcel): PollMessageData {

            val timerDuration = parcel.readLong()
            // koralPollId is always written from a non-null String, so the string read back is
            // asserted non-null here.
            val koralPollId = parcel.readString()!!
            val question = parcel.readString()
            val optionsSize = parcel.readInt()
            // Options are read back without checking their element type.
            val options = ArrayList<Any?>(optionsSize)

            for (i in 0 until optionsSize) {
                options.add(parcel.readSerializable())
            }
            // A presence flag of 0 gives null. Otherwise the next int becomes a Boolean, where any
            // non-zero value means true.
            val isDeclared = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isFinalResult = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val msgType = if (parcel.readInt() == 0) null else parcel.readInt()
            @Suppress("UNCHECKED_CAST")
            return PollMessageData(timerDuration, koralPollId, question, options as ArrayList<Pair<String, Int>>, isDeclared, isFinalResult, msgType)
        }

        override fun newArray(size: Int): Array<PollMessageData?> {
            return arrayOfNulls(size)
        }
    }
}
