package com.dorririx.creation.fx.model

import com.squareup.moshi.internal.Util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

public class FXCategoryJsonAdapter(moshi: Moshi) : JsonAdapter<FXCategory>() {
    /**
     * Branches in fromJson are numbered by position in this list, so reordering names here means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
            "identifier", "ty", "featType", "allowMask", "lb", "custom", "u", "childCat")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "name")

    private val allowedModesAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "allowedModes")

    private val labelAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "label")

    private val updatedTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "updatedTime")

    private val childCategoriesAdapter: JsonAdapter<com.dorririx.creation.fx.remote.FXApi.FXSubCategoriesData>
            = moshi.adapter(com.dorririx.creation.fx.remote.FXApi.FXSubCategoriesData::class.java,
            emptySet(), "childCategories")

    @Volatile
    private var constructor: Constructor<FXCategory>? = null

    override fun toString(): String {
        return StringBuilder(32).append("GeneratedJsonAdapter(").append("FXCategory").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): FXCategory {
        var name: String? = null
        var id: String? = null
        var type: String? = null
        var fxType: String? = null
        // Placeholder only; if "allowMask" or "u" is absent, its bit stays set and FXCategory's
        // own default replaces this zero.
        var allowedModes: Int = 0
        var label: String? = null
        var customData: String? = null
        var updatedTime: Long = 0L
        var childCategories: com.dorririx.creation.fx.remote.FXApi.FXSubCategoriesData? = null
        // Starts with every bit set; reading a defaulted field clears the bit at its constructor
        // position: 2 for type, 4 for allowedModes, 7 for updatedTime.
        var mask0: Int = -1
        reader.b()
        loop@ while (reader.g()) {
            when (reader.E(options)) {
                -1 -> {
                    reader.I()
                    reader.J()
                }
                0 -> {
                    // An explicit JSON null for a required field fails at once instead of at the
                    // end.
                    name = nameAdapter.fromJson(reader) ?: throw ls.b_2.w("name", "name", reader)
                }
                1 -> {
                    id = nameAdapter.fromJson(reader) ?: throw ls.b_2.w("id", "identifier", reader)
                }
                2 -> {
                    type = nameAdapter.fromJson(reader) ?: throw ls.b_2.w("type", "ty", reader)

                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    fxType = nameAdapter.fromJson(reader) ?: throw ls.b_2.w("fxType", "featType", reader)
                }
                4 -> {
                    allowedModes = allowedModesAdapter.fromJson(reader) ?: throw ls.b_2.w("allowedModes", "allowMask", reader)

                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    // label and customData accept null, so they never throw.
                    label = labelAdapter.fromJson(reader)
                }
                6 -> {
                    customData = labelAdapter.fromJson(reader)
                }
                7 -> {
                    updatedTime = updatedTimeAdapter.fromJson(reader) ?: throw ls.b_2.w("updatedTime", "u", reader)

                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    childCategories = childCategoriesAdapter.fromJson(reader) ?: throw ls.b_2.w("childCategories", "childCat", reader)
                }
            }
        }
        reader.f()
        // 0xFFFFFF6B is all ones minus 4, 16 and 128: all three defaulted fields were read, so the
        // plain constructor needs no defaults.
        if (mask0 == 0xFFFFFF6B.toInt()) {
            // type is non-null here because its bit is cleared only after a non-null read; missing
            // name, identifier, featType or childCat still throw.
            return FXCategory(
                    name = name ?: throw ls.b_2.o("name",
                            "name", reader),
                    id = id ?: throw ls.b_2.o("id",
                            "identifier", reader),
                    type = type as String,
                    fxType = fxType ?: throw ls.b_2.o("fxType",
                            "featType", reader),
                    allowedModes = allowedModes,
                    label = label,
                    customData = customData,
                    updatedTime = updatedTime,
                    childCategories = childCategories ?: throw ls.b_2.o("childCategories",
                            "childCat", reader)
            )
        } else {
            // Some default is needed, so the mask goes to the default-filling constructor. It is
            // looked up once and cached; concurrent first calls may each look it up.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<FXCategory> = this.constructor
                    ?: FXCategory::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java,
                            String::class.java, Long::class.javaPrimitiveType, com.dorririx.creation.fx.remote.FXApi.FXSubCategoriesData::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
            // The trailing null fills the final parameter of the looked-up constructor.
            return localConstructor.newInstance(
                    name ?: throw ls.b_2.o("name", "name", reader),
                    id ?: throw ls.b_2.o("id", "identifier", reader),
                    type,
                    fxType ?: throw ls.b_2.o("fxType", "featType", reader),
                    allowedModes, label, customData, updatedTime,
                    childCategories ?: throw ls.b_2.o("childCategories", "childCat", reader),
                    mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: com.dorririx.creation.fx.model.FXCategory?) {
        if (value_ == null) {
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.e()
        // Keys match the options list, so written output reads back through fromJson.
        writer.n("name")
        this.nameAdapter.toJson(writer, value_.name)
        writer.n("identifier")
        this.nameAdapter.toJson(writer, value_.id)
        writer.n("ty")
        this.nameAdapter.toJson(writer, value_.type)
        writer.n("featType")
        this.nameAdapter.toJson(writer, value_.fxType)
        writer.n("allowMask")
        this.allowedModesAdapter.toJson(writer, value_.allowedModes)
        writer.n("lb")
        this.labelAdapter.toJson(writer, value_.label)
        writer.n("custom")
        this.labelAdapter.toJson(writer, value_.customData)
        writer.n("u")
        this.updatedTimeAdapter.toJson(writer, value_.updatedTime)
        writer.n("childCat")
        this.childCategoriesAdapter.toJson(writer, value_.childCategories)
        writer.k()
    }

}
