/*
 * Holds a schedule entry that Moshi builds from JSON and that Android passes between components as
 * a Parcelable. writeToParcel writes the ten constructor values and then calls
 * writeScheduleFields, while CREATOR reads those values back by position and then applies
 * readScheduleFields to the new instance.
 */
package com.dorririx.creation.features.liveStream

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ScheduleEndedModel(
	@Json(name = "message") val message: String ? = null,
	@Json(name = "title") override val title : String,
	@Json(name = "desc") override val desc : String ? = null,
	@Json(name = "time") override val epochTime : Long,
	@Json(name = "streamId") override val streamId: String,
	@Json(name = "channelId") override val channelId: String,
	@Json(name = "shapeId") override val shapeID: String? = null,
	@Json(name = "tag") override val tag: String? = null,
	@Json(name = "goLiveEnabled") override val goLiveEnabled : Boolean = false,
	@Json(name = "type")  override val type: String) : ScheduledModel() {

	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The order is the whole format, because createFromParcel reads by position, so any added or
	 * reordered write must be mirrored there.
	 */
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(message)
		dest.writeString(title)
		dest.writeString(desc)
		dest.writeLong(epochTime)
		dest.writeString(streamId)
		dest.writeString(channelId)
		dest.writeString(shapeID)
		dest.writeString(tag)
		// Stored as an int: true becomes 1, and reading treats any non-zero value as true.
		dest.writeInt(if (goLiveEnabled) 1 else 0)
		dest.writeString(type)
		writeScheduleFields(dest, flags)
	}

	companion object CREATOR : Parcelable.Creator<ScheduleEndedModel> {
		/**
		 * The !! on title, streamId, channelId and type makes a parcel holding null for any of
		 * them throw NullPointerException.
		 */
		override fun createFromParcel(parcel: Parcel): ScheduleEndedModel {
			// Fields are read in the same order writeToParcel writes them
			return ScheduleEndedModel(parcel.readString(), parcel.readString()!!, parcel.readString(),
				parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString(),
				parcel.readString(), parcel.readInt() != 0, parcel.readString()!!).apply { readScheduleFields(parcel) }
		}

		override fun newArray(size: Int): Array<ScheduleEndedModel?> {
			return arrayOfNulls(size)
		}
	}
	
}
