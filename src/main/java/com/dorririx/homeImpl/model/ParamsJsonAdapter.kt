/*
 * Converts Params to and from JSON with Moshi, matching each short key to a property. fromJson
 * records which keys it saw in a bit mask. When all eight keys appear, it calls the primary
 * constructor. Otherwise it calls Kotlin's defaults constructor with that mask, so missing
 * properties take their declared defaults. The reflective lookup of that constructor is cached in
 * constructorRef after first use.
 */
package com.dorririx.homeImpl.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ParamsJsonAdapter(moshi: Moshi) : JsonAdapter<Params>() {
    /**
     * Index order here must match the branches in fromJson, from imd at 0 through useCamX at 7.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("imd", "vbr", "vdpt", "tdm",
            "vres", "max_cam_res", "avflag","useCamX")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "minMediaItemDuration")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "videoResolution")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "avFlag")

    /**
     * Cached defaults constructor; concurrent first calls may each look it up, and the last write
     * is kept.
     */
    @Volatile
    private var constructorRef: Constructor<Params>? = null

    override fun fromJson(reader: JsonReader): Params {
        // These placeholders reach the defaults constructor only for properties whose mask bit is
        // still set, and there they are ignored.
        var minMediaItemDuration: Int = 0
        var videoBitrate: Int = 0
        var maxVideoDPTime: Int = 0
        var maxStoryUploadTime: Int = 0
        var videoResolution: String? = null
        var maxCameraResolution: String? = null
        var avFlag: Boolean = false
        var useCamX : Boolean = false
        // Starts with every bit set; bit n is cleared when the property at option index n is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws rather than falling back to the default; only a
                    // missing key gets the default.
                    minMediaItemDuration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "minMediaItemDuration", "imd", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    videoBitrate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "videoBitrate", "vbr", reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    maxVideoDPTime = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "maxVideoDPTime", "vdpt", reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    maxStoryUploadTime = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("maxStoryUploadTime", "tdm", reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    videoResolution = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("videoResolution", "vres", reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    maxCameraResolution = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("maxCameraResolution", "max_cam_res", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    avFlag = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("avFlag", "avflag", reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7->{
                    useCamX = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("useCamX" , "useCamX" , reader)
                    mask0 = mask0 and 0x80.inv()
                }
            }
        }
        reader.endObject()
        // All eight properties were present, so no defaults are needed.
        if (mask0 == 0xffffff00.toInt()) {
            // The casts hold because both strings were read non-null when their bits were cleared.
            return Params(
                    minMediaItemDuration,
                    videoBitrate,
                    maxVideoDPTime,
                    maxStoryUploadTime,
                    videoResolution as String,
                    maxCameraResolution as String,
                    avFlag,
                    useCamX
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor = constructorRef ?: Params::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // For example, input with only vbr and vres clears 0x2 and 0x10, so mask0 is
            // 0xffffffed and the other six properties take their defaults.
            return localConstructor.newInstance(
                    minMediaItemDuration,
                    videoBitrate,
                    maxVideoDPTime,
                    maxStoryUploadTime,
                    videoResolution,
                    maxCameraResolution,
                    avFlag,
                    useCamX,
                    mask0,
                    /*DefaultConstructorMarker*/null)
        }
    }

    override fun toJson(writer: JsonWriter, value: Params?) {
        // Nulls are rejected here; wrapping the adapter with nullSafe handles them before this
        // call.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, defaults included, under the same keys fromJson reads.
        writer.beginObject()
        writer.name("imd")
        intAdapter.toJson(writer, value.minMediaItemDuration)
        writer.name("vbr")
        intAdapter.toJson(writer, value.videoBitrate)
        writer.name("vdpt")
        intAdapter.toJson(writer, value.maxVideoDPTime)
        writer.name("tdm")
        intAdapter.toJson(writer, value.maxStoryUploadTime)
        writer.name("vres")
        stringAdapter.toJson(writer, value.videoResolution)
        writer.name("max_cam_res")
        stringAdapter.toJson(writer, value.maxCameraResolution)
        writer.name("avflag")
        booleanAdapter.toJson(writer, value.avFlag)
        writer.name("useCamX")
        booleanAdapter.toJson(writer, value.useCamX)
        writer.endObject()
    }

    override fun toString(): String {
        // 28 is the exact length of GeneratedJsonAdapter(Params).
        return buildString(28) {
            append("GeneratedJsonAdapter(").append("Params").append(')')
        }
    }
}
