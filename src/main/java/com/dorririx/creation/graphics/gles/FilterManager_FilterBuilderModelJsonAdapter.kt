/*
 * Converts FilterManager.FilterBuilderModel to and from a JSON object, handing each value to an
 * adapter taken from the supplied Moshi at construction. fromJson matches keys through the options
 * table and stores each value in a local. For every property with a default that it reads, it
 * clears one bit of mask0. After the object ends, it calls the primary constructor when all six
 * defaulted keys were seen. Otherwise it uses a reflective default-argument constructor, cached in
 * constructorRef, which fills the missing properties from their declared defaults. Only id is
 * required, and toJson writes a name for each of the seven keys.
 */
package com.dorririx.creation.graphics.gles

import com.dorririx.creation.graphics.filters.ShaderFilterModel
import com.dorririx.creation.graphics.filters.TimeFilterModel
import com.dorririx.creation.graphics.filters.ValueAnimatorProperty
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilterManager_FilterBuilderModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FilterManager.FilterBuilderModel>() {
    /**
     * Indexes 0 to 6 are matched by the when branches in fromJson, and each index n above 0 pairs
     * with mask bit 1 shl n; for example, index 3 (programVariableValues1F) pairs with 0x8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "shaderFilterModelId",
            "shaderFilterModel", "programVariableValues1F", "programVariableValuesNfv",
            "valueAnimatorProperties", "timeFilterModel")

    /**
     * The only adapter typed non-null, because id has no default; a null result from it becomes an
     * error in fromJson.
     */
    private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val shaderFilterModelIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "shaderFilterModelId")

    private val shaderFilterModelAdapter: JsonAdapter<ShaderFilterModel?> =
            moshi.adapter(ShaderFilterModel::class.java, emptySet(), "shaderFilterModel")

    /**
     * Float::class.javaObjectType asks for boxed Float, since map values must be objects, and
     * MutableMap::class.java resolves to java.util.Map.
     */
    private val floatMapAdapter: JsonAdapter<Map<String, Float>?> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, Float::class.javaObjectType),
            emptySet(), "programVariableValues1F")

    private val floatArrayMapAdapter: JsonAdapter<Map<String, FloatArray>?> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java, FloatArray::class.java),
            emptySet(), "programVariableValuesNfv")

    private val valueAnimatorPropertiesAdapter: JsonAdapter<List<ValueAnimatorProperty>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ValueAnimatorProperty::class.java),
            emptySet(), "valueAnimatorProperties")

    private val timeFilterModelAdapter: JsonAdapter<TimeFilterModel?> =
            moshi.adapter(TimeFilterModel::class.java, emptySet(),
            "timeFilterModel")

    // Cached synthetic constructor that applies default values for absent properties.
    @Volatile
    private var constructorRef: Constructor<FilterManager.FilterBuilderModel>? = null

    /**
     * The capacity of 54 is exactly 21 + 32 + 1 characters.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("FilterManager.FilterBuilderModel").append(')') }

    /**
     * A key that appears twice keeps its last value. An explicit JSON null for any key other than
     * id is stored as null and still counts as present, so it overrides that property's default.
     */
    override fun fromJson(reader: JsonReader): FilterManager.FilterBuilderModel {
        // Each cleared bit marks a property with a default value that was read from JSON.
        var mask0 = -1
        var id: String? = null
        var shaderFilterModelId: String? = null
        var shaderFilterModel: ShaderFilterModel? = null
        var programVariableValues1F: Map<String, Float>? = null
        var programVariableValuesNfv: Map<String, FloatArray>? = null
        var valueAnimatorProperties: List<ValueAnimatorProperty>? = null
        var timeFilterModel: TimeFilterModel? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Reading id never touches mask0, so bit 0x1 stays set in every case; that is why
                // the all-present mask below is -127 and not -128.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    shaderFilterModelId = shaderFilterModelIdAdapter.fromJson(reader)
                    // A cleared bit marks this property as supplied, while a bit left set tells
                    // the default-argument constructor to ignore the passed value and use the
                    // declared default.
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    shaderFilterModel = shaderFilterModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    programVariableValues1F = floatMapAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    programVariableValuesNfv = floatArrayMapAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    valueAnimatorProperties = valueAnimatorPropertiesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    timeFilterModel = timeFilterModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starting from -1 and clearing bits 0x2 through 0x40 gives -1 - 126 = -127, so this
        // branch runs only when all six defaulted keys appeared.
        if (mask0 == -127) {
            // All defaulted properties were present in the JSON.
            return FilterManager.FilterBuilderModel(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    shaderFilterModelId = shaderFilterModelId,
                    shaderFilterModel = shaderFilterModel,
                    programVariableValues1F = programVariableValues1F,
                    programVariableValuesNfv = programVariableValuesNfv,
                    valueAnimatorProperties = valueAnimatorProperties,
                    timeFilterModel = timeFilterModel
            )
        }
        // The constructor is looked up once and then stored. Concurrent first calls may each look
        // it up, and @Volatile makes the stored reference visible to other threads. Its parameters
        // are the seven properties, then the Int bit mask, then the marker type, matching Kotlin's
        // default-argument constructor.
        val localConstructor: Constructor<FilterManager.FilterBuilderModel> = this.constructorRef
                ?: FilterManager.FilterBuilderModel::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, ShaderFilterModel::class.java, MutableMap::class.java,
                        MutableMap::class.java, List::class.java, TimeFilterModel::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: JSON with only id and shaderFilterModelId gives mask0 = -1 and 0x2.inv() = -3.
        // Bits 0x4 through 0x40 stay set, so those five properties take their defaults. The final
        // null fills the marker slot, and id is still checked because it is always passed
        // explicitly.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                shaderFilterModelId,
                shaderFilterModel,
                programVariableValues1F,
                programVariableValuesNfv,
                valueAnimatorProperties,
                timeFilterModel,
                mask0,
                null
        )
    }

    /**
     * The value must not be null. Each of the seven names is written, and any nullable value is
     * passed to its adapter as it stands.
     */
    override fun toJson(writer: JsonWriter, value_: FilterManager.FilterBuilderModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value_.id)
        writer.name("shaderFilterModelId")
        shaderFilterModelIdAdapter.toJson(writer, value_.shaderFilterModelId)
        writer.name("shaderFilterModel")
        shaderFilterModelAdapter.toJson(writer, value_.shaderFilterModel)
        writer.name("programVariableValues1F")
        floatMapAdapter.toJson(writer, value_.programVariableValues1F)
        writer.name("programVariableValuesNfv")
        floatArrayMapAdapter.toJson(writer, value_.programVariableValuesNfv)
        writer.name("valueAnimatorProperties")
        valueAnimatorPropertiesAdapter.toJson(writer, value_.valueAnimatorProperties)
        writer.name("timeFilterModel")
        timeFilterModelAdapter.toJson(writer, value_.timeFilterModel)
        writer.endObject()
    }
}
