/*
 * Converts BasePagingResponse<T> to and from JSON with the keys "data" and "gsc". The adapter
 * receives the concrete type argument for T and asks Moshi for a matching ResponseData<T> adapter,
 * so the page's item type is resolved at runtime. While reading, "data" may be absent or null and
 * then stays null, whereas "gsc" must be present and non-null. Unknown keys are skipped.
 */
package com.dorririx.creation.paging

import com.dorririx.creation.fx.remote.FxRemoteItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class BasePagingResponseJsonAdapter<T : FxRemoteItem>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<BasePagingResponse<T>>() {
  /**
   * T is the only type parameter, so exactly one type argument is required; for example, passing
   * two types fails with an IllegalArgumentException that reports the count received.
   */
  init {
    require(types.size == 1) {
        "TypeVariable mismatch: Expecting ${1} type for generic type variables [T], " +
        "but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("data", "gsc")

  /**
   * types[0] is the actual item class, so the nested adapter decodes the page's items into that
   * type.
   */
  private val responseDataAdapter: JsonAdapter<ResponseData<T>> =
      moshi.adapter(Types.newParameterizedType(ResponseData::class.java,
      types[0]), emptySet(), "responseData")

  private val gscAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "gsc")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("BasePagingResponse").append(')') }

  override fun fromJson(reader: JsonReader): BasePagingResponse<T> {
    reader.beginObject()
    var responseData: ResponseData<T>? = null
    var gsc: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // There is no null check here, because responseData is nullable in the model.
        0 -> responseData = responseDataAdapter.fromJson(reader)
        1 -> {
          gsc = gscAdapter.fromJson(reader)
          // Unlike "data", a null "gsc" is rejected, because the property is a non-null Int.
          if (gsc == null) {
            throw Util.unexpectedNull("gsc", "gsc", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BasePagingResponse<T>(
        responseData = responseData,
        gsc = gsc ?: throw Util.missingProperty("gsc", "gsc", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BasePagingResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    responseDataAdapter.toJson(writer, value_.responseData)
    writer.name("gsc")
    gscAdapter.toJson(writer, value_.gsc)
    writer.endObject()
  }
}
