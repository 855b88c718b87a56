/*
 * Converts ScheduleEndedModel to and from a JSON object for Moshi. fromJson streams the object's
 * keys and matches each one against options by index, keeping the values in locals. It builds the
 * model from the ten constructor fields and then copies the seven remaining properties onto it.
 * toJson writes all seventeen keys in the same order that options lists them. The typed adapters
 * are built once from the supplied Moshi instance and reused on every call.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ScheduleEndedModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<ScheduleEndedModel>() {
    	/**
    	 * A key's position here is the index that selectName returns, so the when branches in
    	 * fromJson depend on this order; for example, "duration" is index 11. The JSON keys "time"
    	 * and "duration" feed epochTime and durationMin.
    	 */
    	private val options: JsonReader.Options =
    	JsonReader.Options.of("message", "title", "desc", "time", "streamId", "channelId", "shapeId", "tag", "goLiveEnabled", "type", "contentRelevanceFor",
    	 "duration", "status", "streamPreviewImage", "tags", "trailer", "trendIds"
	)

    	/**
    	 * Every nullable string field shares this adapter, not just message.
    	 */
    	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
	        String::class.java, emptySet(),
	        "message"
	)

    	/**
    	 * When a JSON null is read through this adapter, the callers in fromJson turn it into an
    	 * unexpectedNull error.
    	 */
    	private val stringAdapter: JsonAdapter<String> = moshi.adapter(
	        String::class.java, emptySet(),
	        "title"
	)

    	/**
    	 * Primitive type, so a JSON null reaching a field read through this adapter is rejected by
    	 * the ?: throw in fromJson rather than stored.
    	 */
    	private val longAdapter: JsonAdapter<Long> = moshi.adapter(
	        Long::class.javaPrimitiveType!!, emptySet(), "epochTime")

    	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
	        Boolean::class.javaPrimitiveType!!, emptySet(), "goLiveEnabled")

	   private val intAdapter: JsonAdapter<Int> = moshi.adapter(
	        Int::class.javaPrimitiveType!!, emptySet(), "durationMin")

	   /**
	    * Serves both tags and trendIds.
	    */
	   private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
		   	Types
				.newParameterizedType(
		        List::class.java,
		        String::class.java
			), 
			emptySet(), 
			"tags"
			)

		 private val trailerInfoAdapter: JsonAdapter<TrailerInfo> = moshi.adapter(
		        TrailerInfo::class.java, 
				emptySet(), 
				"trailer")
		
		override fun toString(): String {
	        return StringBuilder(40).append("GeneratedJsonAdapter(").append("ScheduleEndedModel").append(')').toString()
	    }
		
		 /**
		  * Required keys (title, time, streamId, channelId, type) throw unexpectedNull when
		  * present but null, and missingProperty when absent; every other key is optional. If a
		  * key repeats, the later value overwrites the earlier one.
		  */
		 override fun fromJson(reader: JsonReader): ScheduleEndedModel {
	        var message: String? = null
			var title: String? = null
			var desc: String? = null
			var epochTime: Long? = null
			var streamId: String? = null
			var channelId: String? = null
			var shapeID: String? = null
			var tag: String? = null
			// Starts at false rather than null, so an absent goLiveEnabled yields false instead of
			// an error.
			var goLiveEnabled : Boolean = false
			var type: String? = null
			var contentRelevanceFor: String? = null
			var durationMin: Int? = null
			var status: String? = null
			// These flags tell an explicit JSON null apart from an absent key. For status,
			// streamPreviewImage and trailer, only a key that was present, even as null, replaces
			// the model's own value.
			var isStatusSet: Boolean = false
			var streamPreviewImage: String? = null
			var isStreamPreviewImageSet: Boolean = false
			var tags: List<String>? = null
			var trailer: TrailerInfo? = null
			var isTrailerSet: Boolean = false
			var trendIds: List<String>? = null

	        reader.beginObject()
	         while(reader.hasNext()) {
	            when(reader.selectName(options)) {
					-1 -> {
	                	reader.skipName()
	                	reader.skipValue()
	            	}
					0 -> message = nullableStringAdapter.fromJson(reader)
					1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
			                        "title", "title", reader)
					
					2 -> desc = nullableStringAdapter.fromJson(reader)

					3 -> epochTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
			                        "epochTime", "time", reader) 
					4 -> streamId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("streamId", "streamId", reader)
					5 -> channelId = stringAdapter.fromJson(reader) ?:throw Util.unexpectedNull("channelId", "channelId", reader) 
					6 -> shapeID = nullableStringAdapter.fromJson(reader)

					7 -> tag = nullableStringAdapter.fromJson(reader)
				
					8 -> {
						goLiveEnabled = booleanAdapter.fromJson(reader) ?:throw Util.unexpectedNull("goLiveEnabled", "goLiveEnabled", reader) 
							}
					
					9 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
					// Unlike status, a null here is an error, though leaving the key out is
					// allowed.
					10 -> contentRelevanceFor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentRelevanceFor", "contentRelevanceFor", reader) 
					// The JSON key is "duration", but errors report the property as durationMin.
					11 -> durationMin = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMin", "duration", reader) 
					12 -> {
						status = nullableStringAdapter.fromJson(reader)
						isStatusSet = true
					}

					13 -> {
						streamPreviewImage = nullableStringAdapter.fromJson(reader)
						isStreamPreviewImageSet = true
					}
					14 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
					15 -> {
						trailer = trailerInfoAdapter.fromJson(reader)
						isTrailerSet = true
					}
					16 -> trendIds = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trendIds", "trendIds", reader)
					
				}
			}	
		
			// Missing required properties are only detected after the whole object has been read.
			// The error names the first absent field in the order the arguments are written.
			reader.endObject()
	        val result  = ScheduleEndedModel(
	            message = message,
	            title = title ?: throw Util.missingProperty("title", "title", reader),
	            desc = desc,
	            epochTime = epochTime ?: throw Util.missingProperty("epochTime", "time", reader),
	            streamId = streamId ?: throw Util.missingProperty("streamId", "streamId", reader),
	            channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
	            shapeID = shapeID,
				tag = tag,
	            goLiveEnabled= goLiveEnabled,
	            type = type ?: throw Util.missingProperty("type", "type", reader)
	        )
	        // An absent key leaves the model's default in place. With no "duration" key,
	        // durationMin stays null here, so result.durationMin keeps the value the model was
	        // built with.
	        result.contentRelevanceFor = contentRelevanceFor ?: result.contentRelevanceFor
	        result.durationMin = durationMin ?: result.durationMin
	        // An explicit "status": null sets result.status to null, whereas an omitted key skips
	        // this assignment.
	        if (isStatusSet) {
	            result.status = status
	        }
	        if (isStreamPreviewImageSet) {
	            result.streamPreviewImage = streamPreviewImage
	        }
	        result.tags = tags ?: result.tags
	        if (isTrailerSet) {
	            result.trailer = trailer
	        }
	        result.trendIds = trendIds ?: result.trendIds 
	        return result
	    }

		 /**
		  * The JSON names written here, such as "time" and "duration", match the ones fromJson
		  * reads, so the output can be parsed back by this adapter.
		  */
		 override fun toJson(writer: JsonWriter, value_: ScheduleEndedModel?) {
	        if (value_ == null) {
	            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
	        }
	        writer.beginObject()
			writer.name("message")
	        nullableStringAdapter.toJson(writer, value_.message)
			writer.name("title")
	        stringAdapter.toJson(writer, value_.title)
			writer.name("desc")
	        nullableStringAdapter.toJson(writer, value_.desc)
			writer.name("time")
	        longAdapter.toJson(writer, value_.epochTime)
			writer.name("streamId")
	        stringAdapter.toJson(writer, value_.streamId)
			writer.name("channelId")
	        stringAdapter.toJson(writer, value_.channelId)
			writer.name("shapeId")
	        nullableStringAdapter.toJson(writer, value_.shapeID)
			writer.name("tag")
	        nullableStringAdapter.toJson(writer, value_.tag)
			writer.name("goLiveEnabled")
	        booleanAdapter.toJson(writer, value_.goLiveEnabled)
			writer.name("type")
	        stringAdapter.toJson(writer, value_.type)
	        writer.name("contentRelevanceFor")
	        // contentRelevanceFor, durationMin, tags and trendIds go through non-null adapters,
	        // unlike the nullable string fields around them.
	        stringAdapter.toJson(writer, value_.contentRelevanceFor)
	        writer.name("duration")
	        intAdapter.toJson(writer, value_.durationMin)
	        writer.name("status")
	        nullableStringAdapter.toJson(writer, value_.status)
	        writer.name("streamPreviewImage")
	        nullableStringAdapter.toJson(writer, value_.streamPreviewImage)
	        writer.name("tags")
	        listOfStringAdapter.toJson(writer, value_.tags)
	        writer.name("trailer")
	        trailerInfoAdapter.toJson(writer, value_.trailer)
	        writer.name("trendIds")
	        listOfStringAdapter.toJson(writer, value_.trendIds)
	        writer.endObject()

		}
    
}
