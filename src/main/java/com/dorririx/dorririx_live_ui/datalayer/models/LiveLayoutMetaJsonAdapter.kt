/*
 * Reads and writes LiveLayoutMeta as a JSON object whose only known key is "order", handing the
 * list to a Moshi adapter for a mutable list of nullable Ints. While reading, a bit mask records
 * which defaulted parameters appeared. If "order" was seen, the primary constructor runs;
 * otherwise a cached reflective synthetic constructor applies the declared default.
 */
package com.dorririx.dorririx_live_ui.datalayer.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class LiveLayoutMetaJsonAdapter(moshi: Moshi) : JsonAdapter<LiveLayoutMeta>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "order")

  private val nullableMutableListOfNullableIntAdapter: JsonAdapter<MutableList<Int?>?> =
      moshi.adapter<MutableList<Int?>?>(Types.newParameterizedType(MutableList::class.java,
      Int::class.javaObjectType), emptySet(), "gridOrder")

  @Volatile
  private var constructorRef: Constructor<LiveLayoutMeta>? = null

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LiveLayoutMeta").append(')')
  }

  override fun fromJson(reader: JsonReader): LiveLayoutMeta {
    var gridOrder: MutableList<Int?>? = null
    // Bit 0 stands for gridOrder and starts set, meaning missing; reading "order" clears it,
    // turning -1 into -2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gridOrder = nullableMutableListOfNullableIntAdapter.fromJson(reader)
          // Mark the defaulted parameter as present.
          mask0 = mask0 and 1.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null for "order" still counts as present here.
    if (mask0 == -2) {
      return LiveLayoutMeta(
          gridOrder = gridOrder
      )
    }
    // Missing values fall back to their defaults through the synthetic constructor.
    val localConstructor: Constructor<LiveLayoutMeta> = this.constructorRef
        ?: LiveLayoutMeta::class.java.getDeclaredConstructor(MutableList::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // Bit 0 still being set makes the constructor use gridOrder's declared default instead of the
    // local value, and the trailing null fills the marker parameter.
    return localConstructor.newInstance(gridOrder, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: LiveLayoutMeta?) {
    // Null is rejected here rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("order")
    nullableMutableListOfNullableIntAdapter.toJson(writer, value_.gridOrder)
    writer.endObject()
  }
}
