/*
 * Converts SenseTimeConfig to and from a JSON object, mapping each short key to one property
 * through a delegate adapter obtained from Moshi at construction. Reading walks the object once,
 * stores each known value in a local and clears that property's bit in a mask, and skips unknown
 * keys. When all five keys were seen it calls the plain constructor. Otherwise it calls the Kotlin
 * defaults constructor, so absent properties get their declared defaults. Writing emits the five
 * keys in a fixed order.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SenseTimeConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SenseTimeConfig>() {
    /**
     * The key order here fixes the index that selectName returns, so it must match the when
     * branches in fromJson: beauty_list is 0 and androidResourceMap is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("beauty_list",
            "default_b",
            "enable_b",
            "segInSize",
            "androidResourceMap")

    private val beautyDataListAdapter: JsonAdapter<List<BeautyModel>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            BeautyModel::class.java), emptySet(), "beautyDataList")

    /**
     * Shared by default_b and enable_b.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isBeautyByDefaultOn")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "segmentationInputSize")

    private val resourceMapAdapter: JsonAdapter<Map<String, String>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "resourceMap")

    @Volatile
    private var constructorCache: Constructor<SenseTimeConfig>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SenseTimeConfig)"

    override fun fromJson(reader: JsonReader): SenseTimeConfig {
        var beautyDataList: List<BeautyModel>? = null
        // These initial values are only placeholders for absent keys; the defaults constructor
        // replaces them, so the 0f for segmentationInputSize becomes 320f.
        var isBeautyByDefaultOn: Boolean? = false
        var enableBeauty: Boolean? = false
        var segmentationInputSize: Float? = 0f
        var resourceMap: Map<String, String>? = null
        // Each cleared bit marks a property that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected for this and the other non-null
                    // properties, raising an error that names both the property and the key.
                    beautyDataList =
                            beautyDataListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("beautyDataList",
                            "beauty_list", reader)
                    // Bit 0 is beauty_list, and bits 1 to 4 follow the option order. A repeated
                    // key overwrites the earlier value and clears the same bit again.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    isBeautyByDefaultOn =
                            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isBeautyByDefaultOn",
                            "default_b", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    enableBeauty =
                            booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enableBeauty", "enable_b",
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    segmentationInputSize =
                            floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("segmentationInputSize",
                            "segInSize", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    // Only androidResourceMap may be null, so there is no null check here.
                    resourceMap = resourceMapAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                -1 -> {
                    // The name is not in options, so both the name and its value are dropped to
                    // leave the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is the mask with bits 0 to 4 cleared, meaning every key was present. That
        // also guarantees the cast and the !! calls below see assigned non-null values.
        return if (mask0 == 0xffffffe0.toInt()) {
            SenseTimeConfig(
                    beautyDataList = beautyDataList as List<BeautyModel>,
                    isBeautyByDefaultOn = isBeautyByDefaultOn!!,
                    enableBeauty = enableBeauty!!,
                    segmentationInputSize = segmentationInputSize!!,
                    resourceMap = resourceMap)
        } else {
            // Example: JSON holding only enable_b leaves the mask at 0xfffffffb. The set bits 0,
            // 1, 3 and 4 tell the constructor to use defaults for those properties, so only
            // enableBeauty comes from the JSON.
            val localConstructor: Constructor<SenseTimeConfig> = this.constructorCache ?:
            SenseTimeConfig::class.java.getDeclaredConstructor(List::class.java, Boolean::class.java,
                    Boolean::class.java, Float::class.java, Map::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorCache = it }
            // The trailing null fills the marker parameter that the defaults constructor requires.
            localConstructor.newInstance(beautyDataList, isBeautyByDefaultOn, enableBeauty,
                    segmentationInputSize, resourceMap, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: SenseTimeConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("beauty_list")
        // Keys are written in the same order as options; the androidResourceMap name is written
        // even when the map is null, leaving its value to resourceMapAdapter.
        beautyDataListAdapter.toJson(writer, value_.beautyDataList)
        writer.name("default_b")
        booleanAdapter.toJson(writer, value_.isBeautyByDefaultOn)
        writer.name("enable_b")
        booleanAdapter.toJson(writer, value_.enableBeauty)
        writer.name("segInSize")
        floatAdapter.toJson(writer, value_.segmentationInputSize)
        writer.name("androidResourceMap")
        resourceMapAdapter.toJson(writer, value_.resourceMap)
        writer.endObject()
    }
}
