/*
 * Converts AuthConfig to and from a JSON object with the keys auth_url, firebase_backend and ttl,
 * using one Moshi adapter per field type. fromJson records in a bit mask which defaulted keys it
 * read. It then calls the primary constructor, or the Kotlin defaults constructor looked up by
 * reflection and cached in constructorRef. toJson writes all three keys in a fixed order.
 */
package com.dorririx.core.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@OptIn(ExperimentalStdlibApi::class)
class AuthConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AuthConfig>() {
    /**
     * The position of each name is the index selectName returns, so reordering it requires
     * renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("auth_url", "firebase_backend",
        "ttl")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "authUrl")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "firebaseBackend")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "ttl")

    /**
     * Set on first use of the defaults constructor; threads racing here may each look it up once,
     * then all reuse the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<AuthConfig>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "AuthConfig" + ')'
    }

    override fun fromJson(reader: JsonReader): AuthConfig {
            var authUrl: String? = null
            // Starts at false rather than null, and later assignments are non-null, so the !!
            // below cannot fail.
            var firebaseBackend: Boolean? = false
            var ttl: Long? = null
            // Bit 0 is authUrl and bit 1 is firebaseBackend: a cleared bit means the key was read,
            // and a set bit tells the defaults constructor to use the default. ttl has no bit
            // because it has no default.
            var mask = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        authUrl = stringAdapter.fromJson(reader)
                        mask = mask and 0x1.inv()
                    }
                    1 -> {
                        firebaseBackend = (booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("firebaseBackend", "firebase_backend",
                                reader))
                        mask = mask and 0x2.inv()
                    }
                    2 -> ttl = (longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ttl",
                        "ttl", reader))
                }
            }
            reader.endObject()
            // Example: reading both defaulted keys clears bits 0 and 1 of -1, giving 0xFFFFFFFC;
            // an object with only ttl keeps -1 and takes the reflective path, so authUrl becomes
            // null and firebaseBackend becomes false.
            if (mask == 0xFFFFFFFC.toInt()) {
                // All parameters with defaults were present, so the primary constructor suffices.
                return AuthConfig(
                    authUrl,
                    firebaseBackend!!,
                    ttl ?: throw Util.missingProperty("ttl", "ttl", reader)
                )
            }
            val localConstructor: Constructor<AuthConfig> = run {
                constructorRef ?:  AuthConfig::class.java.getDeclaredConstructor(String::class.java, Boolean::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
            }.also { constructorRef = it }
            // Arguments follow the synthetic signature: the three values, the mask, then a null
            // marker; a missing ttl still throws before the call.
            return localConstructor.newInstance(
                authUrl,
                firebaseBackend,
                ttl ?: throw Util.missingProperty("ttl", "ttl", reader),
                mask,
                null
            )
    }

    override fun toJson(writer: JsonWriter, value_: AuthConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("auth_url")
        stringAdapter.toJson(writer, value_.authUrl)
        writer.name("firebase_backend")
        booleanAdapter.toJson(writer, value_.firebaseBackend)
        writer.name("ttl")
        longAdapter.toJson(writer, value_.ttl)
        writer.endObject()
    }
}
