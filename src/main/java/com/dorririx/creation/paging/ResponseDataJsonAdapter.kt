/*
 * Reads and writes ResponseData<X> with the keys "features", "prev" and "next", decoding items
 * through a List<X> adapter built from the runtime type argument. Because every constructor
 * parameter has a default, reading records in a bit mask which keys were seen. When all three
 * appear, it calls the constructor directly; otherwise it calls the synthetic defaults constructor
 * by reflection, so absent fields get their declared defaults. That constructor is looked up once
 * and then cached.
 */
package com.dorririx.creation.paging

import com.dorririx.creation.fx.remote.FxRemoteItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ResponseDataJsonAdapter<X : FxRemoteItem>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<ResponseData<X>>() {
  init {
    require(types.size == 1) {
        "TypeVariable mismatch: Expecting ${1} type for generic type variables [X], " +
        "but received ${types.size}"
    }
  }

  /**
   * The index order matters: 0 is features, 1 is prev and 2 is next, matching the branches below
   * and the bits cleared in the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("features", "prev", "next")

  private val dataListAdapter: JsonAdapter<List<X>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      types[0]), emptySet(), "dataList")

  /**
   * This adapter also serves "next", since both URLs are nullable strings.
   */
  private val previousUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "previousUrl")

  /**
   * Volatile, so a constructor cached by one thread becomes visible to others; a race only repeats
   * the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseData<X>>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ResponseData").append(')') }

  override fun fromJson(reader: JsonReader): ResponseData<X> {
    reader.beginObject()
    var dataList: List<X>? = null
    var previousUrl: String? = null
    var nextUrl: String? = null
    // The mask starts with all bits set, and bits 0, 1 and 2 are cleared as features, prev and
    // next are read; a set bit tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          dataList = dataListAdapter.fromJson(reader)
          if (dataList == null) {
            throw Util.unexpectedNull("dataList", "features", reader)
          }
          // An absent "features" is allowed and gets the default, but an explicit null is
          // rejected.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          previousUrl = previousUrlAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A null or absent "next" both end up as a null URL.
          nextUrl = previousUrlAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Seeing all three keys leaves exactly 0xfffffff8. For example, seeing only prev and next
    // leaves 0xfffffff9; bit 0 is still set, so dataList falls back to an empty list.
    if (mask0 == 0xfffffff8.toInt()) {
        // All parameters with defaults are set, invoke the constructor directly
      return ResponseData(
          dataList = dataList as List<X>,
          previousUrl = previousUrl,
          nextUrl = nextUrl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ResponseData<X>> = this.constructorRef ?:
          (ResponseData::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          as Constructor<ResponseData<X>>).also { this.constructorRef = it }
      // The mask is passed as the Int argument, and null fills the marker parameter that makes
      // this signature distinct.
      return localConstructor.newInstance(
          dataList,
          previousUrl,
          nextUrl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ResponseData<X>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("features")
    dataListAdapter.toJson(writer, value_.dataList)
    writer.name("prev")
    previousUrlAdapter.toJson(writer, value_.previousUrl)
    writer.name("next")
    previousUrlAdapter.toJson(writer, value_.nextUrl)
    writer.endObject()
  }
}
