/*
 * Converts DrawableBuilderModel to and from a JSON object through Moshi, mapping short JSON names
 * such as "id", "shaderKey" and "collider" onto the model's longer property names. Each field is
 * handled by a per-type adapter obtained from the Moshi instance once at construction, and some of
 * those adapters serve more than one field. fromJson reads names in any order and records in a bit
 * mask which constructor parameters were supplied. It then either calls the primary constructor
 * directly or, when something was absent, a reflective defaults-aware constructor that is cached
 * across calls. toJson writes the fifteen names in a fixed order.
 */
package com.dorririx.creation.graphics.scenes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DrawableBuilderModelJsonAdapter(moshi: Moshi): JsonAdapter<DrawableBuilderModel>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * branches of fromJson's when: "id" is 0 and "collider" is 14. Inserting a name in the middle
     * would send every later value into the wrong variable.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "children",
        "type",
        "sources",
        "rotation",
        "scale",
        "translate",
        "alpha",
        "scaleType",
        "shaderKey",
        "isPrimary",
        "modelId",
        "offset",
        "visibility",
        "collider")

    /**
     * Shared by three nullable string fields: "id", "shaderKey" (filterModeId) and "modelId".
     */
    private val drawableIdAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "drawableId")

    private val childDrawableBuilderModelsAdapter: JsonAdapter<List<DrawableBuilderModel>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, DrawableBuilderModel::class.java),
            emptySet(), "childDrawableBuilderModels")

    private val typeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    private val sourceBuilderModelsAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "sourceBuilderModels")

    private val defaultRotationAdapter: JsonAdapter<Rotation> = moshi.adapter(Rotation::class.java,
        emptySet(), "defaultRotation")

    private val defaultGeometryScaleAdapter: JsonAdapter<GeometryScale> =
        moshi.adapter(GeometryScale::class.java, emptySet(), "defaultGeometryScale")

    private val defaultTranslationAdapter: JsonAdapter<Translation> =
        moshi.adapter(Translation::class.java, emptySet(), "defaultTranslation")

    private val defaultAlphaAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
        emptySet(), "defaultAlpha")

    /**
     * Also reads and writes visibility, since both fields are plain Ints.
     */
    private val scaleTypeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "scaleType")

    private val isPrimaryAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "isPrimary")

    private val offsetAdapter: JsonAdapter<Offset> = moshi.adapter(Offset::class.java, emptySet(),
        "offset")

    private val colliderInfoAdapter: JsonAdapter<ColliderInfo?> =
        moshi.adapter(ColliderInfo::class.java, emptySet(), "colliderInfo")

    @Volatile
    private var cachedConstructor: Constructor<DrawableBuilderModel>? = null

    override fun fromJson(reader: JsonReader): DrawableBuilderModel {
        var drawableId: String? = null
        var childDrawableBuilderModels: List<DrawableBuilderModel>? = null
        var type: String? = null
        var sourceBuilderModels: List<String>? = null
        var defaultRotation: Rotation? = null
        var defaultGeometryScale: GeometryScale? = null
        var defaultTranslation: Translation? = null
        // Primitive locals start at placeholder values. When their field is absent, these
        // placeholders are passed on but replaced by the model's declared defaults, because their
        // mask bit stays set.
        var defaultAlpha: Float = 0F
        var scaleType: Int = 0
        var filterModeId: String? = null
        var isPrimary: Boolean = false
        var modelId: String? = null
        var offset: Offset? = null
        var visibility: Int = 0
        var coliderInfo: ColliderInfo? = null

        reader.beginObject()
        // Each cleared bit marks a parameter whose value was read instead of taking its default.
        var mask = -1
        // Names may arrive in any order. A repeated name overwrites the earlier value and clears
        // the same bit again, so its last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be consumed before the next hasNext call.
                    reader.skipValue()
                }
                0 -> drawableId = drawableIdAdapter.fromJson(reader)
                1 -> {
                    childDrawableBuilderModels = childDrawableBuilderModelsAdapter.fromJson(reader)
                    mask = mask and 0x2.inv()
                }
                2 -> {
                    // A "type" that is present but null fails here with the reader's path. A
                    // missing "type" only leaves bit 0x4 set.
                    type = typeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                        reader)
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    sourceBuilderModels = sourceBuilderModelsAdapter.fromJson(reader)
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    defaultRotation = defaultRotationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("defaultRotation", "rotation", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    defaultGeometryScale = defaultGeometryScaleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("defaultGeometryScale", "scale", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    defaultTranslation = defaultTranslationAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("defaultTranslation", "translate", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    defaultAlpha = defaultAlphaAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("defaultAlpha", "alpha", reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    scaleType = scaleTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("scaleType", "scaleType", reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    // shaderKey goes through the nullable String adapter, so an explicit null is
                    // accepted and still clears bit 0x200. The constructor then receives null
                    // rather than the declared default.
                    filterModeId = drawableIdAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    isPrimary = isPrimaryAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isPrimary", "isPrimary", reader)
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    modelId = drawableIdAdapter.fromJson(reader)
                }
                12 -> {
                    offset = offsetAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("offset", "offset", reader)
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    visibility = scaleTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("visibility", "visibility", reader)
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    // An explicit null collider is accepted as well and clears 0x4000, which
                    // passes null instead of the default.
                    coliderInfo = colliderInfoAdapter.fromJson(reader)
                    mask = mask and 0x4000.inv()
                }
            }
        }

        reader.endObject()
        // 0x77FE.inv() is the mask with every tracked bit cleared: 0x2 through 0x4000, except
        // 0x800. Example: a document containing all thirteen bit-clearing names yields exactly
        // this value and takes the direct path. If "alpha" is missing, 0x80 stays set, the
        // comparison fails, and the defaults constructor runs.
        if (mask == 0x77FE.inv()) {
            // The casts succeed because, on this path, the bits for type, rotation, scale,
            // translate and offset were all cleared, and each of those branches assigns only a
            // non-null value or throws.
            return DrawableBuilderModel(drawableId,
                childDrawableBuilderModels,
                type as String,
                sourceBuilderModels,
                defaultRotation as Rotation,
                defaultGeometryScale as GeometryScale,
                defaultTranslation as Translation,
                defaultAlpha,
                scaleType,
                filterModeId,
                isPrimary,
                modelId,
                offset as Offset,
                visibility,
                coliderInfo
            )
        } else {
            // The volatile field is copied into a local so it is read once. A concurrent first
            // call may still repeat the lookup below before either thread stores its result.
            var localConstructor = cachedConstructor
            if (localConstructor == null) {
                // Kotlin's defaults-aware constructor takes the fifteen model parameters plus an
                // Int mask and a DefaultConstructorMarker. For every set mask bit it uses that
                // parameter's declared default instead of the passed argument.
                localConstructor = DrawableBuilderModel::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java,
                    String::class.java,
                    List::class.java,
                    Rotation::class.java,
                    GeometryScale::class.java,
                    Translation::class.java,
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Offset::class.java,
                    Int::class.javaPrimitiveType,
                    ColliderInfo::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                cachedConstructor = localConstructor
            }
            // Absent fields pass their placeholders, such as defaultAlpha 0F or a null
            // defaultRotation, and the set bits in mask make the constructor ignore them. The
            // trailing null fills the marker slot.
            return localConstructor!!.newInstance(drawableId,
                childDrawableBuilderModels,
                type,
                sourceBuilderModels,
                defaultRotation,
                defaultGeometryScale,
                defaultTranslation,
                defaultAlpha,
                scaleType,
                filterModeId,
                isPrimary,
                modelId,
                offset,
                visibility,
                coliderInfo,
                mask, null)
        }
    }

    /**
     * Values are written through the same adapters fromJson uses, under the same JSON names. For
     * example, filterModeId comes out as "shaderKey" and colliderInfo as "collider", so fromJson
     * can read the output back.
     */
    override fun toJson(writer: JsonWriter, value_: DrawableBuilderModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Names and values are written in a fixed order, which matches the options list. fromJson,
        // however, does not depend on that order.
        writer.beginObject()
        writer.name("id")
        drawableIdAdapter.toJson(writer, value_.drawableId)

        writer.name("children")
        childDrawableBuilderModelsAdapter.toJson(writer, value_.childDrawableBuilderModels)

        writer.name("type")
        typeAdapter.toJson(writer, value_.type)

        writer.name("sources")
        sourceBuilderModelsAdapter.toJson(writer, value_.sourceBuilderModels)

        writer.name("rotation")
        defaultRotationAdapter.toJson(writer, value_.defaultRotation)

        writer.name("scale")
        defaultGeometryScaleAdapter.toJson(writer, value_.defaultGeometryScale)

        writer.name("translate")
        defaultTranslationAdapter.toJson(writer, value_.defaultTranslation)

        writer.name("alpha")
        defaultAlphaAdapter.toJson(writer, value_.defaultAlpha)

        writer.name("scaleType")
        scaleTypeAdapter.toJson(writer, value_.scaleType)

        writer.name("shaderKey")
        drawableIdAdapter.toJson(writer, value_.filterModeId)

        writer.name("isPrimary")
        isPrimaryAdapter.toJson(writer, value_.isPrimary)

        writer.name("modelId")
        drawableIdAdapter.toJson(writer, value_.modelId)

        writer.name("offset")
        offsetAdapter.toJson(writer, value_.offset)

        writer.name("visibility")
        scaleTypeAdapter.toJson(writer, value_.visibility)

        writer.name("collider")
        colliderInfoAdapter.toJson(writer, value_.colliderInfo)

        writer.endObject()

    }

    override fun toString(): String = "GeneratedJsonAdapter(DrawableBuilderModel)"
}
