/*
 * Converts CreationLiteConfig to and from an eight-key JSON object, with one Moshi adapter per
 * value type shared by the fields of that type. fromJson reads keys in any order and skips unknown
 * ones. It rejects explicit nulls for the boolean and long fields and tracks in a bit mask which
 * string fields appeared. If all four appeared, it calls the primary constructor; otherwise it
 * calls the Kotlin defaults constructor through a cached reflective Constructor. toJson writes the
 * eight keys in declaration order.
 */
package com.dorririx.core.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class CreationLiteConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreationLiteConfig>() {
    /**
     * The index of each name is the value selectName returns, so reordering names requires
     * renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firebase_backend", "should_fetch",
        "config_ttl", "fx_ttl", "config", "effect_pre_url", "effect_post_url", "filter_url")
    /**
     * A single adapter serves every field of its type; this one reads both firebase_backend and
     * should_fetch.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isFirebaseBackend")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "configTtl")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "configUrl")

    /**
     * The cached defaults constructor, looked up the first time an object lacks any of the string
     * keys.
     */
    @Volatile
    private var constructorRef: Constructor<CreationLiteConfig>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CreationLiteConfig" + ')'
    }

    override fun fromJson(reader: JsonReader): CreationLiteConfig {
        var isFirebaseBackend: Boolean? = null
            var shouldFetch: Boolean? = null
            var configTtl: Long? = null
            var fxTtl: Long? = null
            var configUrl: String? = null
            var effectPreUrl: String? = null
            var effectPostUrl: String? = null
            var filterUrl: String? = null
            // Starts as all ones; reading config, effect_pre_url, effect_post_url or filter_url
            // clears bit 4, 5, 6 or 7, matching their parameter positions. Bits 0 to 3 stay set
            // because the first four parameters have no defaults.
            var mask = -1
            reader.beginObject()
            // A key that repeats is read again, and the later value replaces the earlier one,
            // since each branch simply reassigns.
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // An unknown key is dropped together with its value, so extra fields do
                        // not stop parsing.
                        reader.skipName()
                        reader.skipValue()
                    }
                    // An explicit JSON null throws here, while a key that is absent is caught only
                    // after the loop, by missingProperty.
                    0 -> isFirebaseBackend = (booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isFirebaseBackend", "firebase_backend",
                                reader))
                    1 -> shouldFetch = (booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("shouldFetch", "should_fetch", reader))
                    2 -> configTtl = (longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("configTtl",
                            "config_ttl", reader))
                    3 -> fxTtl = (longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fxTtl",
                            "fx_ttl", reader))
                    4 -> {
                        configUrl = stringAdapter.fromJson(reader)
                        mask = mask and 0x10.inv()
                    }
                    5 -> {
                        effectPreUrl = stringAdapter.fromJson(reader)
                        mask = mask and 0x20.inv()
                    }
                    6 -> {
                        effectPostUrl = stringAdapter.fromJson(reader)
                        mask = mask and 0x40.inv()
                    }
                    7 -> {
                        filterUrl = stringAdapter.fromJson(reader)
                        mask = mask and 0x80.inv()
                    }
                }
            }
            reader.endObject()
            // Example: reading all four strings clears bits 4 to 7 of -1, giving 0xFFFFFF0F;
            // without filter_url, bit 7 stays set, the mask is 0xFFFFFF8F, and the reflective path
            // supplies null for filterUrl.
            if (mask == 0xFFFFFF0F.toInt()) {
                // All parameters with defaults were present, so the primary constructor suffices.
                return CreationLiteConfig(
                    isFirebaseBackend ?: throw Util.missingProperty("isFirebaseBackend",
                        "firebase_backend", reader),
                    shouldFetch ?: throw Util.missingProperty("shouldFetch", "should_fetch",
                        reader),
                    configTtl ?: throw Util.missingProperty("configTtl", "config_ttl", reader),
                    fxTtl ?: throw Util.missingProperty("fxTtl", "fx_ttl", reader),
                    configUrl,
                    effectPreUrl,
                    effectPostUrl,
                    filterUrl
                )
            }
            // The parameter types must match the constructor Kotlin generates for defaults: the
            // eight property types in order, then an Int mask and the marker class.
            val localConstructor: Constructor<CreationLiteConfig> = run {
                constructorRef ?:  CreationLiteConfig::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
            }.also { constructorRef = it }
            // Required values are checked again here, so a missing one throws before the
            // reflective call; the mask and a null marker come last.
            return localConstructor.newInstance(
                isFirebaseBackend ?: throw Util.missingProperty("isFirebaseBackend",
                    "firebase_backend", reader),
                shouldFetch ?: throw Util.missingProperty("shouldFetch", "should_fetch", reader),
                configTtl ?: throw Util.missingProperty("configTtl", "config_ttl", reader),
                fxTtl ?: throw Util.missingProperty("fxTtl", "fx_ttl", reader),
                configUrl,
                effectPreUrl,
                effectPostUrl,
                filterUrl,
                mask,
                null
            )
    }

    override fun toJson(writer: JsonWriter, value_: CreationLiteConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firebase_backend")
        booleanAdapter.toJson(writer, value_.isFirebaseBackend)
        writer.name("should_fetch")
        booleanAdapter.toJson(writer, value_.shouldFetch)
        writer.name("config_ttl")
        longAdapter.toJson(writer, value_.configTtl)
        writer.name("fx_ttl")
        longAdapter.toJson(writer, value_.fxTtl)
        writer.name("config")
        stringAdapter.toJson(writer, value_.configUrl)
        writer.name("effect_pre_url")
        stringAdapter.toJson(writer, value_.effectPreUrl)
        writer.name("effect_post_url")
        stringAdapter.toJson(writer, value_.effectPostUrl)
        writer.name("filter_url")
        stringAdapter.toJson(writer, value_.filterUrl)
        writer.endObject()
    }
}
