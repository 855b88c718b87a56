/*
 * A Moshi adapter that reads and writes LiteConfig under snake_case JSON keys. `fromJson` matches
 * each key against `options` by index, stores the value in a local variable and clears one bit of
 * `mask` for each key it reads; unknown keys are skipped. When all eleven keys are present it
 * calls the primary constructor. Otherwise it looks up the defaults constructor once by
 * reflection, caches it in `constructorRef` and passes it `mask`, so LiteConfig's own defaults
 * fill the missing fields. `toJson` writes all eleven keys in the same order.
 */
package com.dorririx.core.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.`internal`.Util

internal class LiteConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiteConfig>() {
    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * branches 0 to 10 below and their mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enable_login_user", "mweb",
            "mweb_url", "telemetry", "interactions", "firebase_backend", "base_url",
            "palette_url", "free_flow_url", "auth_config", "creation_config")

    /**
     * All five boolean fields share this adapter; a JSON null for any of them is rejected below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isEnableForLoggedInUser")

    /**
     * A nullable String adapter, so a JSON null for a URL field is stored as null without an
     * error.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "mWebUrl")

    private val authConfigAdapter: JsonAdapter<AuthConfig> = moshi.adapter(AuthConfig::class.java,
        emptySet(), "authConfig")

    private val creationConfigAdapter: JsonAdapter<CreationLiteConfig> =
            moshi.adapter(CreationLiteConfig::class.java, emptySet(), "creationConfig")

    /**
     * Volatile, so a constructor cached by one thread is visible to other threads; if two threads
     * race, the lookup simply runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<LiteConfig>? = null

    override fun fromJson(reader: JsonReader): LiteConfig {
        // These starting values are placeholders: for a missing key the mask bit stays set, and
        // the constructor uses its default instead.
        var isEnableForLoggedInUser: Boolean? = false
        var isMWeb: Boolean? = false
        var mWebUrl: String? = null
        var isTelemetryEnabled: Boolean? = false
        var isInteractionsEnabled: Boolean? = false
        var firebaseBackend: Boolean? = false
        var baseUrl: String? = null
        var paletteUrl: String? = null
        var freeFlowUrl: String? = null
        var authConfig: AuthConfig? = null
        var creationConfig: CreationLiteConfig? = null
        // All bits start set; reading key i clears bit i (0x01 for key 0 up to 0x400 for key 10).
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a name not in `options`, so the name and its value
                    // are both discarded.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a boolean key throws, with both the Kotlin name and the JSON
                    // name in the message.
                    isEnableForLoggedInUser = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isEnableForLoggedInUser",
                                    "enable_login_user", reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    isMWeb = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isMWeb",
                                    "mweb", reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    mWebUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    isTelemetryEnabled = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isTelemetryEnabled",
                                    "telemetry", reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    isInteractionsEnabled = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isInteractionsEnabled",
                                    "interactions", reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    firebaseBackend = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("firebaseBackend",
                                    "firebase_backend", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    baseUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    paletteUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x80.inv()
                }
                8 -> {
                    freeFlowUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    authConfig = authConfigAdapter.fromJson(reader)
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    creationConfig = creationConfigAdapter.fromJson(reader)
                    mask = mask and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // Every field was present: the primary constructor can be used directly
        if (mask == 0xfffff800.toInt()) {
            return LiteConfig(isEnableForLoggedInUser!!, isMWeb!!, mWebUrl, isTelemetryEnabled!!,
                    isInteractionsEnabled!!, firebaseBackend!!, baseUrl, paletteUrl, freeFlowUrl,
                    authConfig, creationConfig)
        }
        // Otherwise the synthetic defaults constructor fills in the missing fields
        val localConstructor: Constructor<LiteConfig>? = constructorRef
        // The parameter types are the eleven field types in constructor order, then the int mask,
        // then the marker type. newInstance passes null for the marker argument.
        return (localConstructor ?: LiteConfig::class.java.getDeclaredConstructor(Boolean::class.java,
                Boolean::class.java, String::class.java, Boolean::class.java, Boolean::class.java,
                Boolean::class.java, String::class.java, String::class.java, String::class.java,
                AuthConfig::class.java, CreationLiteConfig::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }).newInstance(isEnableForLoggedInUser,
                isMWeb, mWebUrl, isTelemetryEnabled, isInteractionsEnabled, firebaseBackend, baseUrl,
                paletteUrl, freeFlowUrl, authConfig, creationConfig, mask, null)
    }

    /**
     * Nullable values must go through nullSafe(); a bare null throws here.
     */
    override fun toJson(writer: JsonWriter, value_: LiteConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("enable_login_user")
        booleanAdapter.toJson(writer, value_.isEnableForLoggedInUser)
        writer.name("mweb")
        booleanAdapter.toJson(writer, value_.isMWeb)
        writer.name("mweb_url")
        stringAdapter.toJson(writer, value_.mWebUrl)
        writer.name("telemetry")
        booleanAdapter.toJson(writer, value_.isTelemetryEnabled)
        writer.name("interactions")
        booleanAdapter.toJson(writer, value_.isInteractionsEnabled)
        writer.name("firebase_backend")
        booleanAdapter.toJson(writer, value_.firebaseBackend)
        writer.name("base_url")
        stringAdapter.toJson(writer, value_.baseUrl)
        writer.name("palette_url")
        stringAdapter.toJson(writer, value_.paletteUrl)
        writer.name("free_flow_url")
        stringAdapter.toJson(writer, value_.freeFlowUrl)
        writer.name("auth_config")
        authConfigAdapter.toJson(writer, value_.authConfig)
        writer.name("creation_config")
        creationConfigAdapter.toJson(writer, value_.creationConfig)
        writer.endObject()
    }

    /**
     * Returns the fixed text "GeneratedJsonAdapter(LiteConfig)".
     */
    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("LiteConfig").append(')')
        }
    }
}
