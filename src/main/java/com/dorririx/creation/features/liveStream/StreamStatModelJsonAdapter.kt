/*
 * Converts StreamStatModel to and from JSON with Moshi, passing each field to a nested adapter
 * that is built once in the constructor. Reading walks the object's keys, matches each one against
 * a fixed options table, and then checks that both required fields arrived before it builds the
 * model. Writing emits the two keys in a fixed order. Neither field may be null, so a JSON null or
 * a missing key raises an error instead of producing a partial object.
 */
package com.dorririx.creation.features.liveStream

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StreamStatModelJsonAdapter(moshi: Moshi) : JsonAdapter<StreamStatModel>() {
    /**
     * The position in this list sets the index that selectName returns: shareCard is 0 and
     * gratificationInsights is 1, and the when branches depend on that.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("shareCard", "gratificationInsights")
    private val shareStatModelAdapter: JsonAdapter<ShareStatModel> = moshi.adapter(ShareStatModel::class.java, emptySet(), "shareStatModel")
    /**
     * Types.newParameterizedType builds List<PersonalStatModel>, so Moshi resolves an adapter for
     * the element type rather than for a raw List.
     */
    private val personalStatModelsAdapter: JsonAdapter<List<PersonalStatModel>> = moshi.adapter(Types.newParameterizedType(List::class.java, PersonalStatModel::class.java), emptySet(), "personalStatModels")

    override fun fromJson(reader: JsonReader): StreamStatModel {
        reader.beginObject()
        var shareStatModel: ShareStatModel? = null
        var personalStatModels: List<PersonalStatModel>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options return -1, and both the name and its value are skipped,
                    // so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> shareStatModel = shareStatModelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("shareStatModel", "shareCard", reader)
                1 -> personalStatModels = personalStatModelsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("personalStatModels", "gratificationInsights", reader)
            }
        }
        reader.endObject()
        // These checks run only after the whole object is read, so a repeated key just overwrites
        // the earlier value. For example, {"shareCard":{...}} on its own throws here for
        // gratificationInsights.
        if (shareStatModel == null) throw Util.missingProperty("shareStatModel", "shareCard", reader)
        if (personalStatModels == null) throw Util.missingProperty("personalStatModels", "gratificationInsights", reader)
        return StreamStatModel(shareStatModel, personalStatModels)
    }

    override fun toJson(writer: JsonWriter, value_: StreamStatModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("shareCard")
        shareStatModelAdapter.toJson(writer, value_.shareStatModel)
        writer.name("gratificationInsights")
        personalStatModelsAdapter.toJson(writer, value_.personalStatModels)
        writer.endObject()
    }

    override fun toString(): String = StringBuilder(37).apply {
            append("GeneratedJsonAdapter(").append("StreamStatModel").append(')')
        }.toString()
}
