/*
 * Reads and writes NodeConnections as a JSON object with the keys to, linkId, interrupt and
 * jumpToLastFrame. fromJson matches each name against options and reads values through the shared
 * string and boolean adapters. It records in a bit mask which of the two booleans were seen. When
 * both were seen it calls the normal constructor; otherwise it calls Kotlin's synthetic defaults
 * constructor, which is looked up once and then cached. toJson always writes all four keys.
 */
package com.dorririx.creation.graphics.animation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public final class NodeConnectionsJsonAdapter(moshi: Moshi) : JsonAdapter<NodeConnections>() {
  /**
   * Name order fixes the indexes that selectName returns: 0 is to, 1 is linkId, 2 is interrupt and
   * 3 is jumpToLastFrame.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("to", "linkId", "interrupt",
      "jumpToLastFrame")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      kotlin.collections.emptySet(), "to")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      kotlin.collections.emptySet(), "interrupt")
  @Volatile
  private var cachedConstructor: Constructor<NodeConnections>? = null

  override fun fromJson(reader: JsonReader): NodeConnections {
    reader.beginObject()
    var to: String? = null
    var linkId: String? = null
    var interrupt: Boolean = false
    var jumpToLastFrame: Boolean = false
    // Each set bit tells the defaults constructor to use the declared default for the parameter at
    // that position; only bits 2 and 3, for interrupt and jumpToLastFrame, are ever cleared.
    var mask: Int = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields do not fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null for a required string throws instead of being stored.
        0 -> to = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("to", "to", reader)
        1 -> linkId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("linkId", "linkId",
            reader)
        2 -> {
          interrupt = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("interrupt",
              "interrupt", reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          jumpToLastFrame = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "jumpToLastFrame", "jumpToLastFrame", reader)
          mask = mask and 0x00000008.inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff3 is -1 with bits 2 and 3 cleared, meaning both booleans were read. If only
    // interrupt appears, the mask is 0xfffffff7, so the defaults constructor uses the default for
    // jumpToLastFrame and ignores the false passed below.
    return if (mask == 0xfffffff3.toInt()) {
      // All parameters present
      NodeConnections(
        to = to ?: throw Util.missingProperty("to", "to", reader),
        linkId = linkId ?: throw Util.missingProperty("linkId", "linkId", reader),
        interrupt = interrupt,
        jumpToLastFrame = jumpToLastFrame
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor - note that primitives must be set, so we can't rely on just not including them like
      // a normal constructor invocation.
      val localConstructor: Constructor<NodeConnections> = this.cachedConstructor ?:
          NodeConnections::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.cachedConstructor = it
          }
      // A missing to or linkId still throws, because neither has a mask bit; the trailing null
      // fills the marker parameter.
      localConstructor.newInstance(
            to ?: throw Util.missingProperty("to", "to", reader),
            linkId ?: throw Util.missingProperty("linkId", "linkId", reader),
            interrupt,
            jumpToLastFrame,
            mask,
            null
          )
    }
  }

  override fun toJson(writer: JsonWriter, value_: NodeConnections?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("to")
    this.stringAdapter.toJson(writer, value_.to)
    writer.name("linkId")
    this.stringAdapter.toJson(writer, value_.linkId)
    writer.name("interrupt")
    this.booleanAdapter.toJson(writer, value_.interrupt)
    writer.name("jumpToLastFrame")
    this.booleanAdapter.toJson(writer, value_.jumpToLastFrame)
    writer.endObject()
  }

  /**
   * Capacity 37 is the exact length of the text built here.
   */
  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("NodeConnections").append(')')
    }
}
