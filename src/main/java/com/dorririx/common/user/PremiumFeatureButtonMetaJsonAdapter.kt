/*
 * Converts PremiumFeatureButtonMeta to and from JSON with Moshi. The per-type delegate adapters
 * are resolved once from the Moshi instance at construction and are shared by fromJson and toJson.
 * fromJson reads each property into a local and records in a bit mask whether the one defaulted
 * parameter was supplied. It then calls the plain constructor, or a cached reflective one so the
 * Kotlin default for defaultArticle still applies. toJson writes every property under its JSON
 * name in a fixed order.
 */
package com.dorririx.common.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GENERATED CODE - DO NOT MODIFY BY HAND
 */
@Suppress("DEPRECATION", "UNCHECKED_CAST", "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "RedundantVisibilityModifier", "LocalVariableName", "RedundantVisibilityModifier", "RedundantVisibilityModifier", "LocalVariableName", "LocalVariableName", "RedundantVisibilityModifier", "LocalVariableName", "RedundantVisibilityModifier", "LocalVariableName", "RedundantVisibilityModifier", "RedundantVisibilityModifier", "LocalVariableName", "RedundantVisibilityModifier", "SENSELESS_COMPARISON", "UNCHECKED_CAST")
public class PremiumFeatureButtonMetaJsonAdapter(moshi: Moshi) :
    JsonAdapter<PremiumFeatureButtonMeta>() {
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(")
      append("PremiumFeatureButtonMeta")
      append(')')
    }

  /**
   * Order matters: selectName returns the index of the matched name in this list, and the when
   * branches in fromJson are keyed on those indices, so inserting a name shifts every later
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "price",
    "discountedPrice",
    "title",
    "link",
    "img",
    "uploadSrc",
    "ty",
    "cf",
    "uiType",
    "localImgPath",
    "displayText",
    "defaultArticle",
  )

  /**
   * Boxed Float type, so a JSON null gives a null price instead of failing as a primitive would.
   */
  private val floatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "price")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Same String type as stringAdapter but typed non-null; the fromJson branches turn a null result
   * into an unexpectedNull error.
   */
  private val nonNullStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "link")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "cf")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "defaultArticle")

  /**
   * Cache for the synthetic defaults constructor, filled on first use in fromJson; volatile so a
   * value stored by one thread is seen by others, and concurrent first calls at worst repeat the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PremiumFeatureButtonMeta>? = null

  public override fun fromJson(reader: JsonReader): PremiumFeatureButtonMeta {
    var localImagePath_: String? = null
    var displayText_: String? = null
    // Placeholder only: when defaultArticle is absent its mask bit stays set, and the constructor
    // ignores this false in favour of the declared default true.
    var defaultArticle_: Boolean? = false
    // Bit n set means constructor parameter n takes its Kotlin default; -1 starts with all bits
    // set, and only defaultArticle, parameter 11, has a default here.
    var mask0 = -1
    var price_: Float? = null
    var discountedPrice_: Float? = null
    var title_: String? = null
    var link_: String? = null
    var imgLink_: String? = null
    var uploadSrc_: String? = null
    var ty_: String? = null
    var cf_: Int? = null
    var uiType_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> price_ = floatAdapter.fromJson(reader)
        1 -> discountedPrice_ = floatAdapter.fromJson(reader)
        2 -> title_ = stringAdapter.fromJson(reader)
        // A present but null required string fails here with unexpectedNull; an absent one is
        // caught later by missingProperty.
        3 -> link_ = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link",
            "link", reader)
        4 -> imgLink_ = stringAdapter.fromJson(reader)
        5 -> uploadSrc_ = stringAdapter.fromJson(reader)
        6 -> ty_ = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ty", "ty",
            reader)
        7 -> cf_ = intAdapter.fromJson(reader)
        8 -> uiType_ = nonNullStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uiType",
            "uiType", reader)
        9 -> localImagePath_ = stringAdapter.fromJson(reader)
        10 -> displayText_ = stringAdapter.fromJson(reader)
        11 -> {
          defaultArticle_ = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("defaultArticle", "defaultArticle", reader)
          // Clears bit 11 (0x800) to mark defaultArticle as supplied, so -1 becomes 0xfffff7ff.
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown properties are discarded, so extra JSON fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"link":"a","ty":"b","uiType":"c","defaultArticle":false} leaves mask0 at
    // 0xfffff7ff and takes this branch with false; without defaultArticle mask0 stays -1 and the
    // reflective branch lets the constructor supply true.
    return if (mask0 == 0xfffff7ff.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      @Suppress("UNCHECKED_CAST")
      PremiumFeatureButtonMeta(
          price = price_,
          discountedPrice = discountedPrice_,
          title = title_,
          link = link_ ?: throw Util.missingProperty("link", "link", reader),
          imgLink = imgLink_,
          uploadSrc = uploadSrc_,
          ty = ty_ ?: throw Util.missingProperty("ty", "ty", reader),
          cf = cf_,
          uiType = uiType_ ?: throw Util.missingProperty("uiType", "uiType", reader),
          localImagePath = localImagePath_,
          displayText = displayText_,
          defaultArticle = defaultArticle_!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PremiumFeatureButtonMeta> =
          this.constructorRef ?:
          PremiumFeatureButtonMeta::class.java.getDeclaredConstructor(Float::class.javaObjectType,
          Float::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      // The trailing mask and null marker fill the two extra parameters of Kotlin's synthetic
      // defaults constructor; the required fields are still checked before the call.
      localConstructor.newInstance(
          price_,
          discountedPrice_,
          title_,
          link_ ?: throw Util.missingProperty("link", "link", reader),
          imgLink_,
          uploadSrc_,
          ty_ ?: throw Util.missingProperty("ty", "ty", reader),
          cf_,
          uiType_ ?: throw Util.missingProperty("uiType", "uiType", reader),
          localImagePath_,
          displayText_,
          defaultArticle_,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * All twelve properties are written, and nulls are passed to the delegate adapters rather than
   * skipped, so whether null properties appear in the output depends on the writer's settings.
   */
  public override fun toJson(writer: JsonWriter, value_: PremiumFeatureButtonMeta?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("price")
    floatAdapter.toJson(writer, value_.price)
    writer.name("discountedPrice")
    floatAdapter.toJson(writer, value_.discountedPrice)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("link")
    nonNullStringAdapter.toJson(writer, value_.link)
    writer.name("img")
    stringAdapter.toJson(writer, value_.imgLink)
    writer.name("uploadSrc")
    stringAdapter.toJson(writer, value_.uploadSrc)
    writer.name("ty")
    nonNullStringAdapter.toJson(writer, value_.ty)
    writer.name("cf")
    intAdapter.toJson(writer, value_.cf)
    writer.name("uiType")
    nonNullStringAdapter.toJson(writer, value_.uiType)
    writer.name("localImgPath")
    stringAdapter.toJson(writer, value_.localImagePath)
    writer.name("displayText")
    stringAdapter.toJson(writer, value_.displayText)
    writer.name("defaultArticle")
    booleanAdapter.toJson(writer, value_.defaultArticle)
    writer.endObject()
  }
}
